/*
 * Sends one blocking HTTP POST and returns the reply body as a string; Android requires it to run
 * off the main thread.
 */
package com.raldalin.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient2
{
  // posts data to url and answers the reply's body, "" when it fails;
  // contentType and charset default to text/plain and UTF-8 when empty
  public static String post(String url, String data, String contentType, String charset)
  {
    if (contentType.equals(""))
      contentType = "text/plain";
    if (charset.equals(""))
      charset = "UTF-8";
    try
    {
      HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
      // Connecting and reading get 15 seconds each; a timeout surfaces as an IOException and
      // yields "".
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      conn.setDoOutput(true);
      // With both defaults the header reads "text/plain; charset=UTF-8", and the same charset
      // encodes the request and decodes the reply.
      conn.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
      OutputStream out = conn.getOutputStream();
      out.write(data.getBytes(charset));
      out.close();
      // Any status other than 200 returns "", the same as a failure or an empty body.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        return "";
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; )
        body.write(buf, 0, n);
      in.close();
      return body.toString(charset);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return "";
    }
  }
}
