package com.raldalin.Tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

// the notice and settings servers' encoding: Base64 of the UTF-8 text, both ways
public class CryptoUtil
{
  public static String encrypt(String data)
    throws UnsupportedEncodingException
  {
    return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
  }

  public static String decrypt(String data)
    throws UnsupportedEncodingException
  {
    return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
  }
}
