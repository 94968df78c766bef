package com.raldalin.Tools;

public interface DialogListener
{
  // told when no notice is shown, so the game may show its own
  void canShow();
}
