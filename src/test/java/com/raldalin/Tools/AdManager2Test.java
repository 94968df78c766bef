/*
 * Exercises AdManager2's promotion notice against NoticeServer. hold() sets the reply the server
 * gives for GAME, and showNotice() asks AdManager2 for a notice. It then reports either the
 * DialogUtil screen AdManager2 starts or a canShow callback, and building DialogUtil from that
 * intent shows the dialog whose buttons press() clicks. Each test gets a fresh activity and a
 * cleared output capture. waitFor() polls a condition while idling the main looper, because the
 * answers come later. Timing rules are tested by moving the stored timestamps in SharedPreferences
 * back instead of waiting.
 */
package com.raldalin.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.NoticeServer;
import support.UnityMessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test
{
  /**
   * An ad that names GAME itself counts as installed, so only the second ad in a held reply can be
   * offered.
   */
  static final String GAME = "com.alrarix.Shell";
  Activity activity;
  /**
   * Counts canShow callbacks, so showNotice can tell a new callback from earlier ones.
   */
  final AtomicInteger canShow = new AtomicInteger();
  final DialogListener listener = new DialogListener()
  {
    public void canShow()
    {
      canShow.incrementAndGet();
    }
  };

  @Before
  public void setUp() throws Exception
  {
    standin.StandInServer.start();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Clearing the capture for each test lets waitFor match status and log lines from this test
    // only.
    UnityMessages.capture();
  }

  static void hold(String packageName, long interval) throws Exception
  {
    // The held reply has an interval and two ads: the first always names GAME, the second the
    // given package with its market URL and params p=1.
    NoticeServer.hold(GAME, "{'interval': " + interval + ", 'ads': [{'icon': 'http://notify.example/icon/a.png', 'title': 'T', "
      + "'content': 'C', 'packageName': '" + GAME + "', 'url': 'u'}, {'icon': 'http://notify.example/icon/b.png', 'title': 'Word Hunt', "
      + "'content': 'Find the words', 'packageName': '" + packageName + "', 'url': 'market://details?id=" + packageName + "', 'params': 'p=1'}]}");
  }

  static void waitFor(Callable<Boolean> done) throws Exception
  {
    boolean ok;
    // done is checked before each wait, so there are up to 251 checks over about 5 s, and the
    // looper is not idled once done holds.
    for (int i = 0; !(ok = done.call()) && i < 250; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(ok);
  }

  // the started DialogUtil intent, or null when the listener was told canShow
  Intent showNotice() throws Exception
  {
    // The count before the call tells a new canShow apart from earlier ones in the same test.
    final int told = canShow.get();
    AdManager2.getInstance().showNotice(activity, listener);
    final Intent[] started = new Intent[1];
    // getNextStartedActivity takes the intent off the queue, so each started screen is reported
    // once; when canShow rose first, it is not called and started[0] stays null.
    waitFor(() -> canShow.get() > told || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return started[0];
  }

  static void press(int button)
  {
    ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
    // Idling runs what the click posts to the main looper before the test checks its effects.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void noticeForAnAppNotInstalledOpensDialogUtil() throws Exception
  {
    hold("com.example.words", 0);
    // com.example.words is not installed, so the second ad is offered with every field copied into
    // DialogUtil's extras.
    Intent intent = showNotice();
    assertEquals(DialogUtil.class.getName(), intent.getComponent().getClassName());
    assertEquals("Word Hunt", intent.getStringExtra("dialogTitle"));
    assertEquals("Find the words", intent.getStringExtra("dialogContent"));
    assertEquals("com.example.words", intent.getStringExtra("dialogPackageName"));
    assertEquals("market://details?id=com.example.words", intent.getStringExtra("dialogUrl"));
    assertEquals("http://notify.example/icon/b.png", intent.getStringExtra("dialogIcon"));
    assertEquals("p=1", intent.getStringExtra("dialogParams"));
  }

  @Test
  public void allInstalledOrInsideTheIntervalTellsCanShow() throws Exception
  {
    hold(GAME, 0);
    assertNull(showNotice());
    assertEquals(1, canShow.get());

    // An interval of 3600000 ms, one hour, holds back a further notice until an hour after
    // lastShow.
    hold("com.example.words", 3600000L);
    // Building DialogUtil from the started intent records lastShow, which the next showNotice
    // compares with the interval.
    SharedPreferences prefs = Robolectric.buildActivity(DialogUtil.class, showNotice()).setup().get().prefs;
    assertNull(showNotice());
    assertEquals(2, canShow.get());
    // an hour later
    prefs.edit().putLong("lastShow", prefs.getLong("lastShow", 0L) - 3600000L).commit();
    assertNotNull(showNotice());
  }

  @Test
  public void okOpensTheUrlAndTheStatisticsAreClearedWhenTheServerTakesThem() throws Exception
  {
    hold("com.example.ok", 0);
    final DialogUtil dialog = Robolectric.buildActivity(DialogUtil.class, showNotice()).setup().get();
    assertEquals("Word Hunt", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getTitle());
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("market://details?id=com.example.ok", shadowOf(dialog).getNextStartedActivity().getDataString());
    // The view and OK counts reach the server keyed by package; after that, DialogUtil's stored
    // package, showTime and clickOk are removed.
    waitFor(() -> NoticeServer.stats().contains("\"com.example.ok\":{\"view\":1,\"ok\":1}") && !dialog.prefs.contains("package"));
    assertFalse(dialog.prefs.contains("showTime") || dialog.prefs.contains("clickOk"));

    // a package that the server does not know: it answers status 0 and the counts stay
    hold("com.example.other", 0);
    // DialogUtil is started by hand with only the package and URL, and pressing Cancel leads to
    // the server's {"status":0} being printed.
    Intent intent = new Intent(activity, DialogUtil.class).putExtra("dialogPackageName", "com.example.ok").putExtra("dialogUrl", "u");
    Robolectric.buildActivity(DialogUtil.class, intent).setup();
    press(DialogInterface.BUTTON_NEGATIVE);
    waitFor(() -> UnityMessages.output().contains("{\"status\":0}"));
    assertEquals(1, dialog.prefs.getInt("showTime", 0));
    assertEquals("com.example.ok", dialog.prefs.getString("package", ""));
  }

  @Test
  public void settingsAreKeptAndAskedForAgainAfterUpdatetimeHours() throws Exception
  {
    NoticeServer.hold(GAME, "{'settings': {'updatetime': '2', 'level': 'hard'}}");
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // Before any fetch, the stored config gives updatetime 24.
    assertEquals("24", AdPrefs.readConfig(activity, "updatetime", "", "Tm/ad.txt"));
    AdManager2.getInstance().checkUpdate(activity);
    waitFor(() -> "hard".equals(AdPrefs.readConfig(activity, "level", "", "Tm/ad.txt")));
    assertEquals("2", AdPrefs.readConfig(activity, "updatetime", "", "Tm/ad.txt"));
    // 1 h 59 min later, then 2 h later
    final long asked = prefs.getLong("UPPDATE", 0L) - 7140000L;
    prefs.edit().putLong("UPPDATE", asked).commit();
    AdManager2.getInstance().checkUpdate(activity);
    // The sleep leaves time for a request that must not come.
    Thread.sleep(500);
    assertEquals(asked, prefs.getLong("UPPDATE", 0L));
    // Another 60000 ms makes 7200000 ms, two hours, so this checkUpdate asks again and moves
    // UPPDATE forward.
    prefs.edit().putLong("UPPDATE", asked - 60000L).commit();
    AdManager2.getInstance().checkUpdate(activity);
    // Splitting on the request log line gives 3 pieces once two requests, the first fetch and this
    // one, have been logged.
    waitFor(() -> UnityMessages.output().split("notice server: /aud").length == 3);
    assertTrue(prefs.getLong("UPPDATE", 0L) > asked);
  }
}
