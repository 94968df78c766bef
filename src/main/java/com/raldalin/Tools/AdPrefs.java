package com.raldalin.Tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdPrefs
{
  static final String NAME = "AdPrefs";

  // a setting kept from the settings server, else the one in the asset file at path (key=value lines)
  public static String readConfig(Context context, String key, String defaultValue, String path)
  {
    String value = context.getSharedPreferences(NAME, 0).getString(key, null);
    if (value != null)
      return value;
    Properties p = new Properties();
    try
    {
      InputStream in = context.getAssets().open(path);
      p.load(in);
      in.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return p.getProperty(key, defaultValue).trim();
  }
}
