/*
 * Exposes the SDK's features as static methods that take only primitives and strings, and forwards
 * each call to Facade.Instance(), IvyCloud.Instance(), PluginConfig or CommonUtil. Calls that
 * return a value, plus a few actions, run directly on the caller's thread. Most UI-facing actions
 * are wrapped in a Runnable and posted with runOnUiThread to Facade.getCurActivity(), so they
 * depend on an activity being current, which OnCreate registers through Facade.registerActivity.
 * Results come back asynchronously: shared static listeners and per-call anonymous listeners turn
 * each callback into UnityMassager.Send(eventName, payload). The payload is a string such as a
 * '|'-joined parameter list, a '1'/'0' flag or a numeric type. Integer arguments for positions,
 * sizes, modes, contact types and languages become enum constants through valueOf only where they
 * are used.
 */
package com.h.a.z.u;

import android.app.Activity;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.ads.IAdListener;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.f.IPaymentResult;
import com.h.a.z.u.free.IFreeResultListener;
import com.h.a.z.u.u.CommonUtil;
import com.h.a.z.u.u.UnityMassager;

/**
 * Holds no instance state: every member is static and the constructor is private, so the only
 * shared state is the final listener references below, which every call reuses.
 */
public class Facade4Unity {
    private static final String TAG = "Facade4Unity";

    /**
     * One listener instance serves both ShowBanner overloads, so each banner event becomes a
     * single OnBanner... message with the callback params joined by getParams; the message does
     * not say which call or position produced it.
     */
    private static final IAdListener bannerListener = new IAdListener() {

        @Override
        public void onAdShow(Object... params) {
            UnityMassager.Send("OnBannerShow", getParams(params));
        }

        @Override
        public void onAdHide(Object... params) {
            UnityMassager.Send("OnBannerHide", getParams(params));
        }

        @Override
        public void onAdFailed(Object... params) {
            UnityMassager.Send("OnBannerFailed", getParams(params));
        }

        @Override
        public void onAdClick(Object... params) {
            UnityMassager.Send("OnBannerClick", getParams(params));
        }
    };

    /**
     * Shared by every ShowInterstitial call; like the banner listener, its payload is only the
     * getParams join of whatever the ad code passes back.
     */
    private static final IAdListener interstitialListener = new IAdListener() {

        @Override
        public void onAdShow(Object... params) {
            UnityMassager.Send("OnInterstitialShow", getParams(params));
        }

        @Override
        public void onAdHide(Object... params) {
            UnityMassager.Send("OnInterstitialHide", getParams(params));
        }

        @Override
        public void onAdFailed(Object... params) {
            UnityMassager.Send("OnInterstitialFailed", getParams(params));
        }

        @Override
        public void onAdClick(Object... params) {
            UnityMassager.Send("OnInterstitialClick", getParams(params));
        }
    };

    /**
     * Package-visible rather than private, so other classes in this package can hand it to billing
     * code. Each result is sent as the numeric type, a colon, then the joined params: type 1 with
     * params {"gold", 5} gives '1:gold|5', and type 1 with no params gives '1:0'.
     */
    static final IPaymentResult paymentListener = new IPaymentResult() {

        @Override
        public void onTimesOut(int type, Object... params) {
            UnityMassager.Send("PaymentOnTimesOut", type + ":" + getParams(params));
        }

        @Override
        public void onSuccess(int type, Object... params) {
            UnityMassager.Send("PaymentOnSuccess", type + ":" + getParams(params));
        }

        @Override
        public void onFailure(int type, Object... params) {
            UnityMassager.Send("PaymentOnFailure", type + ":" + getParams(params));
        }

        @Override
        public void onCancel(int type, Object... params) {
            UnityMassager.Send("PaymentOnCancel", type + ":" + getParams(params));
        }
    };

    /**
     * Installed on IvyCloud before every sales request (see RequestIvySales); it relays the click
     * message text unchanged.
     */
    private static final Facade.ICallbackListener onIvySalesClick = new Facade.ICallbackListener() {

        @Override
        public void callback(String msg) {
            UnityMassager.Send("OnIvySalesClick", msg);
        }
    };

    private Facade4Unity() {
        // prevent instantiating
    }

    /**
     * Read synchronously on the caller's thread, like every getter in this class.
     */
    public static int GetAppId() {
        return Facade.Instance().getAppId();
    }

    /**
     * Lower-case alias that simply delegates to OnCreate, so either spelling behaves the same.
     */
    public static void onCreate(Activity activity) {
        OnCreate(activity);
    }

    /**
     * Registration and initialization are posted together in one Runnable, so they run on the UI
     * thread in this order: the activity is registered first, then InitRunnable.run() is called
     * directly, not on a new thread, and finishes inside the same UI task. The method itself
     * returns before either step happens.
     */
    public static void OnCreate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.registerActivity(activity);
                new InitRunnable(activity).run();
            }
        });
    }

    /**
     * The int and String overloads are chosen by the static type of defValue; both run on the
     * caller's thread.
     */
    public static int GetProperty(String key, int defValue) {
        return Facade.Instance().getProperty(key, defValue);
    }

    public static String GetProperty(String key, String defValue) {
        return Facade.Instance().getProperty(key, defValue);
    }

    /**
     * Unlike SignIn, this is not posted to the UI thread; Facade.login() runs on whichever thread
     * calls it.
     */
    public static void Login() {
        Facade.Instance().login();
    }

    public static void SetAdEnabled(boolean enabled) {
        Facade.Instance().setAdEnabled(enabled);
    }

    public static boolean GetAdEnabled() {
        return Facade.Instance().getAdEnabled();
    }

    /**
     * IAd.AD_POS.valueOf(position) is evaluated inside the Runnable, so any problem with the int
     * surfaces on the UI thread rather than in the caller, which has already returned.
     */
    public static void ShowInterstitial(final int position) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showInterstitial(IAd.AD_POS.valueOf(position), interstitialListener);
            }
        });
    }

    public static void ShowBanner(final int position) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showBanner(IAd.AD_POS.valueOf(position), bannerListener);
            }
        });
    }

    /**
     * Same as the one-argument form but also maps size through IAd.BANNER_SIZE.valueOf; both
     * overloads report through the shared bannerListener.
     */
    public static void ShowBanner(final int size, final int position) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showBanner(IAd.BANNER_SIZE.valueOf(size), IAd.AD_POS.valueOf(position), bannerListener);
            }
        });
    }

    public static void CloseBanner() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().closeBanner();
            }
        });
    }

    /**
     * adMode is mapped through IAd.AD_MODE.valueOf on the UI thread; no listener is passed, so
     * hiding produces no message from this class.
     */
    public static void HideAd(final int adMode) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().hideAd(IAd.AD_MODE.valueOf(adMode));
            }
        });
    }

    /**
     * Uses the named ShowAdRunnable, which receives both raw ints, instead of an inline Runnable.
     */
    public static void ShowAd(final int adMode, final int position) {
        Facade.getCurActivity().runOnUiThread(new ShowAdRunnable(adMode, position));
    }

    public static boolean IsMusicOn() {
        return Facade.Instance().isMusicOn();
    }

    public static void Rate() {
        Facade.Instance().rate();
    }

    public static void ShowMoreGame(final boolean byWebView) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showMoreGame(byWebView);
            }
        });
    }

    public static void ShowInWebView(final String url) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showInWebView(url);
            }
        });
    }

    public static boolean IsHasMoreGame() {
        return Facade.Instance().isHasMoreGame();
    }

    public static String GetMoreUrl() {
        return Facade.Instance().getMoreUrl();
    }

    /**
     * Static on Facade, not on the instance; RequestIvySales(int, boolean) also derives its
     * language from this value.
     */
    public static String GetLangCode() {
        return Facade.getLangCode();
    }

    /**
     * Reads Facade.getCurActivity() on the caller's thread and passes it as the context for the
     * lookup.
     */
    public static String GetCountryCode() {
        return Facade.getCountryCode(Facade.getCurActivity());
    }

    public static String GetUniqueIdentifier() {
        // Returned synchronously; the value comes entirely from Facade.
        return Facade.Instance().getUniqueIdentifier();
    }

    public static boolean HasFreeCoin() {
        return Facade.Instance().hasFreeCoin();
    }

    public static void ShowFreeCoin() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showFreeCoin();
            }
        });
    }

    /**
     * Builds a fresh listener on every call, and OnResume asks for one each time it runs. A result
     * of coin 50 sends GetFreeGoldSuccess with payload '50' and shows the toast 'You have got 50
     * free golds!'.
     */
    private static IFreeResultListener GetFreeGold() {
        return new IFreeResultListener() {
            @Override
            public void onResult(int coin) {
                UnityMassager.Send("GetFreeGoldSuccess", coin + "");
                CommonUtil.Toast("You have got " + coin + " free golds!");
            }

        };
    }

    /**
     * Joins params with '|' using String.valueOf, so null elements appear as 'null': {3, "x",
     * null} gives '3|x|null'. A null or empty array gives '0', which a receiver cannot tell apart
     * from a single param that prints as 0.
     */
    static String getParams(Object[] params) {
        String paramString = "0";
        if (params != null && params.length >= 1) {
            paramString = String.valueOf(params[0]);
            for (int i = 1; i < params.length; i++) {
                paramString += "|" + String.valueOf(params[i]);
            }
        }
        return paramString;
    }

    /**
     * Separate from OnPause: this posts Facade.pause(), while OnPause posts Facade.onPause().
     */
    public static void Pause() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().pause();
            }
        });
    }

    /**
     * Each lifecycle forwarder posts its Facade call and returns at once, so the facade handler
     * runs after the caller's own lifecycle step has returned.
     */
    public static void OnStart() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().onStart();
            }
        });
    }

    /**
     * Both the activity argument and the free-gold listener are obtained inside the Runnable, so
     * the activity is whichever one is current when the task runs on the UI thread.
     */
    public static void OnResume() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().onResume(Facade.getCurActivity(), GetFreeGold());
            }
        });
    }

    public static void OnPause() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().onPause();
            }
        });
    }

    public static void OnStop() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().onStop();
            }
        });
    }

    public static void OnDestroy() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Facade.Instance().onDestroy();
            }
        });
    }

    /**
     * Returns true at once, before QuitRunnable has run on the UI thread; the return value does
     * not report how quitting went.
     */
    public static boolean OnQuit() {
        Facade.getCurActivity().runOnUiThread(new QuitRunnable());
        return true;
    }

    public static boolean IsBillingPurchased(int billingId) {
        return Facade.Instance().isBillingPurchased(billingId);
    }

    public static boolean IsBillingSupported() {
        return Facade.Instance().isBillingSupported();
    }

    /**
     * Billing queries and DoBilling all run on the caller's thread without runOnUiThread.
     */
    public static int GetPaymentType() {
        return Facade.Instance().getPaymentType();
    }

    /**
     * The one-argument form and the (billingId, count, cp) form go to separate Facade overloads,
     * so any defaults for count and cp are chosen inside Facade.
     */
    public static void DoBilling(int billingId) {
        Facade.Instance().doBilling(billingId);
    }

    public static void DoBilling(int billingId, int count, String cp) {
        Facade.Instance().doBilling(billingId, count, cp);
    }

    /**
     * Returns whatever string Facade builds; this class does not parse or check it.
     */
    public static String PaymentJson() {
        return Facade.Instance().paymentJson();
    }

    /**
     * No runOnUiThread here, unlike most UI actions in this class; all arguments go to CommonUtil
     * unchanged.
     */
    public static void ShowAlertDialog(String title, String message, final String strAgain, String strOK, String strCancel, boolean cancel) {
        CommonUtil.ShowAlertDialog(title, message, strAgain, strOK, strCancel, cancel);
    }

    public static void Toast(String text, boolean isLong) {
        CommonUtil.Toast(text, isLong);
    }

    public static boolean HasAuthorised() {
        return Facade.Instance().hasAuthorised();
    }

    /**
     * SignIn and SignOut are posted to the UI thread, whereas HasAuthorised reads on the caller's
     * thread.
     */
    public static void SignIn() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().signIn();
            }
        });
    }

    public static void SignOut() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().signOut();
            }
        });
    }

    /**
     * rankId is captured as a final local so the posted Runnable can use it after this method
     * returns.
     */
    public static void ShowLeaderBoards(final String rankId) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showLeaderBoards(rankId);
            }
        });
    }

    public static void ShowAllLeaderBoards() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showAllLeaderBoards();
            }
        });
    }

    /**
     * Score is a long and passes through unchanged; nothing here reports whether the submit
     * worked.
     */
    public static void SubmitScore(final String rankId, final long score) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().submitScore(rankId, score);
            }
        });
    }

    /**
     * Uses the named LoadAchievementsRunnable instead of an inline Runnable.
     */
    public static void LoadAchievements() {
        Facade.getCurActivity().runOnUiThread(new LoadAchievementsRunnable());
    }

    public static void ShowAchievements() {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showAchievements();
            }
        });
    }

    /**
     * Unlock, reveal and increment each post one Facade call with the achievement string
     * unchanged.
     */
    public static void UnlockAchievement(final String achievement) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().unlockAchievement(achievement);
            }
        });
    }

    public static void RevealAchievement(final String achievement) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().revealAchievement(achievement);
            }
        });
    }

    public static void IncrementAchievement(final String achievement, final int numSteps) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().incrementAchievement(achievement, numSteps);
            }
        });
    }

    /**
     * The data travels as a String next to an int key; LoadFromCloud takes the same kind of key.
     */
    public static void SaveToCloud(final int keyNum, final String bytes) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().saveToCloud(keyNum, bytes);
            }
        });
    }

    public static void LoadFromCloud(final int keyNum) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().loadFromCloud(keyNum);
            }
        });
    }

    /**
     * Two overloads: this one passes title and content, the other passes only withPic; each goes
     * to its own Facade.share overload.
     */
    public static void Share(final String title, final String content, final boolean withPic) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().share(title, content, withPic);
            }
        });
    }

    public static void Share(final boolean withPic) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().share(withPic);
            }
        });
    }

    @SuppressWarnings("unused")
    public static String GetXData() {
        return Facade.Instance().getXData();
    }

    @SuppressWarnings("unused")
    public static String GetXData(String appName) {
        return Facade.Instance().getXData(appName);
    }

    /**
     * Every Track method posts to the UI thread, so events are forwarded in the order they are
     * posted, after the caller returns.
     */
    public static void TrackView(final String screenName) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackView(screenName);
            }
        });
    }

    /**
     * value is a boxed Long, so callers may pass null; it is forwarded as is.
     */
    public static void TrackEvent(final String category, final String action, final Long value) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackEvent(category, action, value);
            }
        });
    }

    public static void TrackEvent(final String category, final String action, final String label, final Long value) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackEvent(category, action, label, value);
            }
        });
    }

    public static void TrackException(final String description, final boolean fatal) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackException(description, fatal);
            }
        });
    }

    public static void TrackSocial(final String network, final String action, final String target) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackSocial(network, action, target);
            }
        });
    }

    /**
     * The interval is forwarded unchanged as a long of milliseconds.
     */
    public static void TrackTiming(final String category, final long intervalMilliseconds, final String name, final String label) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().trackTiming(category, intervalMilliseconds, name, label);
            }
        });
    }

    @SuppressWarnings("unused")
    public static void SendTJEvent(final String eventName) {
        Facade.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().sendTJEvent(eventName);
            }
        });
    }

    /**
     * Builds the string from PluginConfig's config object on every call; nothing is cached here.
     */
    @SuppressWarnings("unused")
    public static String GetConfData() {
        return PluginConfig.getConfObject().toString();
    }

    public static void Boost() {
        Facade.Instance().boost();
    }

    /**
     * The IvyCloud calls from here on run on the caller's thread without runOnUiThread; results
     * arrive through per-call anonymous listeners that send paired Success/Failure messages.
     */
    public static String GetIvyUID() {
        return IvyCloud.Instance().getUID();
    }

    public static void ShowIvyLeaderBoards(String leaderBoardId) {
        IvyCloud.Instance().showLeaderBoards(leaderBoardId);
    }

    public static void ShowIvyAllLeaderBoards() {
        IvyCloud.Instance().showAllLeaderBoards();
    }

    /**
     * Delegates to the three-argument form with an empty data string.
     */
    public static void SubmitIvyScore(String leaderBoardId, long score) {
        SubmitIvyScore(leaderBoardId, score, "");
    }

    /**
     * Any SUBMIT_RESULT other than SUCCESS is reported as a failure; both messages carry
     * sr.getType() as decimal text, so the receiver can tell failure kinds apart.
     */
    public static void SubmitIvyScore(String leaderBoardId, long score, String data) {
        IvyCloud.Instance().submitScore(leaderBoardId, score, data, new IMyCloud.OnSubmitListener() {
            @Override
            public void onResult(IMyCloud.SUBMIT_RESULT sr) {
                if (sr == IMyCloud.SUBMIT_RESULT.SUCCESS) {
                    UnityMassager.Send("OnIvySubmitScoreSuccess", sr.getType() + "");
                } else {
                    UnityMassager.Send("OnIvySubmitScoreFailure", sr.getType() + "");
                }
            }
        });
    }

    /**
     * sIdx and eIdx pass through unchanged; the loaded data or the failure text is relayed as is.
     */
    public static void RequestIvyLeaderBoardsData(String leaderBoardId, int sIdx, int eIdx) {
        IvyCloud.Instance().requestLeaderBoardsData(leaderBoardId, sIdx, eIdx, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetLeaderBoardsSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetLeaderBoardsFailure", msg);
            }
        });
    }

    public static void RequestIvyAllLeaderBoardsData(int sIdx, int eIdx) {
        IvyCloud.Instance().requestAllLeaderBoardsData(sIdx, eIdx, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetAllLeaderBoardsSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetAllLeaderBoardsFailure", msg);
            }
        });
    }

    public static void RequestIvyLeaderBoardsCount(String leaderBoardId) {
        IvyCloud.Instance().requestLeaderBoardsCount(leaderBoardId, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetLeaderBoardsCountSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetLeaderBoardsCountFailure", msg);
            }
        });
    }

    public static void RequestIvyLeaderBoardsTitle(String leaderBoardId, String lang) {
        IvyCloud.Instance().requestLeaderBoardsTitle(leaderBoardId, lang, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetLeaderBoardsTitlesSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetLeaderBoardsTitlesFailure", msg);
            }
        });
    }

    public static void RequestIvyAllLeaderBoardsTitles(String lang) {
        IvyCloud.Instance().requestAllLeaderBoardsTitles(lang, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetAllLeaderBoardsTitlesSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetAllLeaderBoardsTitlesFailure", msg);
            }
        });
    }

    /**
     * The uid is passed straight to IvyCloud; success and failure strings are relayed without
     * change.
     */
    public static void SignInIvyCloud(String uid) {
        IvyCloud.Instance().signInCloud(uid, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvySignInSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvySignInFailure", msg);
            }
        });
    }

    /**
     * type is mapped through IMyCloud.CONTACT_TYPE.valueOf on the caller's thread before the
     * request starts.
     */
    public static void FeedbackIvyCloud(int type, String contact, String feedback) {
        IvyCloud.Instance().feedbackCloud(IMyCloud.CONTACT_TYPE.valueOf(type), contact, feedback, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyFeedbackSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyFeedbackFailure", msg);
            }
        });
    }

    /**
     * Uses the same sIdx/eIdx range pattern as the leaderboard requests.
     */
    public static void RequestIvyMail(int sIdx, int eIdx) {
        IvyCloud.Instance().requestMail(sIdx, eIdx, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetMailSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetMailFailure", msg);
            }
        });
    }

    /**
     * The boolean result is encoded as '1' or '0', the same rule used by VerifyIvyMail and
     * VerifyIvyCode.
     */
    public static void RequestIvyHasNewMail() {
        IvyCloud.Instance().requestHasNewMail(new IMyCloud.OnVerifiedListener() {

            @Override
            public void onVerified(boolean checked) {
                UnityMassager.Send("OnIvyHasNewMail", checked ? "1" : "0");
            }
        });
    }

    public static void VerifyIvyMail(int id) {
        IvyCloud.Instance().verifyMail(id, new IMyCloud.OnVerifiedListener() {
            @Override
            public void onVerified(boolean checked) {
                UnityMassager.Send("OnIvyVerifyMail", checked ? "1" : "0");
            }
        });
    }

    /**
     * Notice text or failure message is relayed unchanged.
     */
    public static void RequestIvyNotice() {
        IvyCloud.Instance().requestNotice(new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetNoticeSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetNoticeFailure", msg);
            }
        });
    }

    /**
     * Derives the language from Facade.getLangCode(): LANG_CODE.parse gives a constant and
     * getCode() turns it into an int. The three-argument overload then turns it back with
     * LANG_CODE.valueOf, so both paths end at the same request call.
     */
    public static void RequestIvySales(int cnt, boolean autoShow) {
        RequestIvySales(cnt, IMyCloud.LANG_CODE.parse(Facade.getLangCode()).getCode(), autoShow);
    }

    public static void RequestIvySales(int cnt, int lang, boolean autoShow) {
        // Sets the shared click listener on every request, before requestSales, so one is in place
        // by the time the request starts.
        IvyCloud.Instance().setOnSalesClick(onIvySalesClick);
        IvyCloud.Instance().requestSales(cnt, IMyCloud.LANG_CODE.valueOf(lang), autoShow, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetSalesSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetSalesFailure", msg);
            }
        });
    }

    /**
     * The result arrives as a string and is relayed without parsing.
     */
    public static void RequestIvyMSecTime() {
        IvyCloud.Instance().requestMSecTime(new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetMSecTimeSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetMSecTimeFailure", msg);
            }
        });
    }

    /**
     * Both RequestIvyExtra overloads send the same message names, so the receiver cannot tell from
     * the name whether a key was given.
     */
    public static void RequestIvyExtra(int cnt) {
        IvyCloud.Instance().requestExtra(cnt, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetExtraSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetExtraFailure", msg);
            }
        });
    }

    public static void RequestIvyExtra(int cnt, String key) {
        IvyCloud.Instance().requestExtra(cnt, key, new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetExtraSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetExtraFailure", msg);
            }
        });
    }

    public static void RequestIvyName() {
        IvyCloud.Instance().requestName(new IMyCloud.OnDataLoadedListener() {

            @Override
            public void onSuccess(String data) {
                UnityMassager.Send("OnIvyGetNameSuccess", data);
            }

            @Override
            public void onFailure(String msg) {
                UnityMassager.Send("OnIvyGetNameFailure", msg);
            }
        });
    }

    /**
     * Same reporting rule as SubmitIvyScore: only SUCCESS maps to the success message, and both
     * carry sr.getType().
     */
    public static void SubmitIvyName(String name) {
        IvyCloud.Instance().submitName(name, new IMyCloud.OnSubmitListener() {
            @Override
            public void onResult(IMyCloud.SUBMIT_RESULT sr) {
                if (sr == IMyCloud.SUBMIT_RESULT.SUCCESS) {
                    UnityMassager.Send("OnIvySubmitNameSuccess", sr.getType() + "");
                } else {
                    UnityMassager.Send("OnIvySubmitNameFailure", sr.getType() + "");
                }
            }
        });
    }

    /**
     * Sends '1' when the code is verified and '0' otherwise.
     */
    public static void VerifyIvyCode(String code) {
        IvyCloud.Instance().verifyCode(code, new IMyCloud.OnVerifiedListener() {
            @Override
            public void onVerified(boolean checked) {
                UnityMassager.Send("OnIvyVerified", checked ? "1" : "0");
            }
        });
    }

    public static void GotoGooglePlay() {
        Facade.Instance().gotoGooglePlay();
    }

    /**
     * Shorthand for the four-argument form with a loop interval of 0L; Facade decides what 0
     * means.
     */
    public static void scheduleDelay(String taskId, long delayMs, Facade.IScheduleCallback cb) {
        Facade.Instance().scheduleDelay(taskId, delayMs, 0L, cb);
    }

    public static void scheduleDelay(String taskId, long delayMs, long loopMs, Facade.IScheduleCallback cb) {
        Facade.Instance().scheduleDelay(taskId, delayMs, loopMs, cb);
    }

    /**
     * timeInDay and loopMs are forwarded unchanged, with no checking in this class.
     */
    public static void scheduleAt(String taskId, long timeInDay, long loopMs, Facade.IScheduleCallback cb) {
        Facade.Instance().scheduleAt(taskId, timeInDay, loopMs, cb);
    }

    /**
     * Each scheduleNotif overload calls its own Facade overload rather than chaining to the
     * longest one, so defaults for an omitted loopMs or url are set inside Facade.
     */
    public static void scheduleNotifDelay(String taskId, long delayMs, String title, String content, String appName) {
        Facade.Instance().scheduleNotifDelay(taskId, delayMs, title, content, appName);
    }

    public static void scheduleNotifDelay(String taskId, long delayMs, long loopMs, String title, String content, String appName) {
        Facade.Instance().scheduleNotifDelay(taskId, delayMs, loopMs, title, content, appName);
    }

    public static void scheduleNotifDelay(String taskId, long delayMs, long loopMs, String title, String content, String appName,
                                          String url) {
        Facade.Instance().scheduleNotifDelay(taskId, delayMs, loopMs, title, content, appName, url);
    }

    public static void scheduleNotifAt(String taskId, long timeInDay, long loopMs, String title, String content, String appName, String url) {
        Facade.Instance().scheduleNotifAt(taskId, timeInDay, loopMs, title, content, appName, url);
    }

    /**
     * Returns Facade's result unchanged; tasks are identified only by the taskId string given when
     * they were scheduled.
     */
    public static boolean cancelSchedule(String taskId) {
        return Facade.Instance().cancelSchedule(taskId);
    }

    public static void clearAllSchedule() {
        Facade.Instance().clearAllSchedule();
    }

}
