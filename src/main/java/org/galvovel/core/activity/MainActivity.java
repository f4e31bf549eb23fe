/*
 * Runs the main screen of a VPN client. onCreate hands off to AutoRegisterActivity when no user is
 * stored. Otherwise it builds the drawer, panes and ad views, may show one of several prompts, and
 * starts and binds VpnStateService. Splash and checking phases then run through runnables posted
 * on a shared Handler, timed against splashStartTime and checkStartTime. Connection state reaches
 * the connect button through updateConnectionUi, whose click objects call back into the static
 * helpers here. onStart registers the VPN listener and onStop removes it; onDestroy dismisses
 * dialogs and unbinds. The location list is one synchronized list that is updated in place,
 * persisted and read for the selection.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.a;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bornehltd.keyvpn.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.galvovel.core.activity.menu.MenuAdapter;
import org.galvovel.core.activity.menu.MenuListener;
import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.logic.VpnStateService.ErrorState;
import org.galvovel.core.logic.VpnStateService.State;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationItem;
import org.galvovel.core.model.UpdateInfo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.util.FlagIcons;

public class MainActivity extends BaseActivity implements MenuListener
{

    /**
     * Set in onCreate from the AppSettings singleton; its preferences hold the flags read here,
     * such as fake mode, run count, skip choices and ad switches.
     */
    AppSettings settings;
    DrawerLayout drawerLayout;
    /**
     * Created in onCreate; onPostCreate, onConfigurationChanged and onOptionsItemSelected all use
     * it, so it must exist before any of them runs.
     */
    private android.support.v7.app.d drawerToggle;
    private ListView drawerList;
    MenuAdapter drawerAdapter;
    View smartRouteWrapper;

    /**
     * The loading, main and retry panes are shown one at a time: showRetryWrapper, showMainWrapper
     * and the refresh branch of fetchLocations each make one visible and hide the other two.
     */
    LinearLayout loadingWrapper;
    LinearLayout mainWrapper;
    LinearLayout retryWrapper;
    TextView noticeText;
    View noticeWrapper;

    /**
     * saveLocations clears and refills this same list instead of replacing it, so anything holding
     * the reference keeps seeing the current locations.
     */
    List<LocationItem> locations = Collections.synchronizedList(new ArrayList<LocationItem>());
    /**
     * Null until the bound connection supplies it; onStart, onStop, onDisconnectClicked, onDestroy
     * and the flag menu item all check for null before use.
     */
    VpnStateService service;
    private String selectedLocation;
    InterstitialAd interstitialAd;
    /**
     * Wall-clock milliseconds, stamped only when loadInterstitial builds a request.
     */
    long lastAdTime = 0;
    View connectWrapper;
    private ImageView flagImage;
    private LinearLayout selectLocationView;
    private TextView countryText;
    private TextView statusText;
    private TextView smartRouteStatus;
    private Button connectButton;
    private ImageView connectBgImage;
    private View purchaseWrapper;
    private Button purchaseButton;
    private int statusOnColor;
    private int statusOffColor;
    /**
     * Read once in onCreate; below 600 it hides the smart route entry whatever the API level.
     */
    private int screenHeightDp;

    View adWrapper;
    View splashLayout;
    View checkingLayout;
    /**
     * Splash and checking durations in milliseconds, read from preferences in onCreate; a stored
     * value of zero or less falls back to 3500 or 2000.
     */
    int splashTime = 0;
    int checkingTime = 0;

    private AlertDialog upgradeDialog;
    private AlertDialog smartRouteDialog;
    AlertDialog huaweiDialog;
    AlertDialog batteryDialog;
    private AlertDialog shareDialog;
    private AlertDialog rateDialog;

    /**
     * Request codes 103 to 111, each handled by its own branch of onActivityResult; REQUEST_SMART
     * and REQUEST_LOCATION are package-visible so other classes in the package can use the same
     * codes.
     */
    private final static int REQUEST_PREPARE = 103;
    private final static int REQUEST_PREFERENCES = 104;
    private final static int REQUEST_REGISTER = 105;
    private final static int REQUEST_PURCHASE = 106;
    private final static int REQUEST_PURCHASE_VIEW = 107;
    final static int REQUEST_SMART = 108;
    final static int REQUEST_LOCATION = 109;
    private final static int REQUEST_SMART_PURCHASE = 110;
    private final static int REQUEST_SIGN_IN = 111;
    private boolean initialized = false;
    /**
     * Set to true right after bindService, so onDestroy unbinds only when a bind was actually
     * requested.
     */
    private boolean bound = false;
    private Button signOutButton;
    private SignInButton signInButton;

    /**
     * One instance for the life of the activity, because unbindService has to receive the same
     * connection object that bindService got.
     */
    private final ServiceConnection vpnConnection = new VpnServiceConnection(this);

    /**
     * The same instance is registered in onStart and unregistered in onStop; a new listener object
     * would never match the registered one and so could not be removed.
     */
    VpnStateService.VpnStateListener vpnListener = new VpnStateChangeListener(this);
    private Animation rotateAnimation;
    /**
     * Built on the thread that constructs the activity, so the splash, checking and connect
     * runnables all run on that thread's looper.
     */
    Handler handler = new Handler();
    long splashStartTime = 0l;
    long checkStartTime = 0l;
    Runnable splashCheckRunnable = new SplashCheckRunnable(this);
    Runnable checkingRunnable = new CheckingRunnable(this);
    /**
     * Keeps startConnectingAnimation from restarting the rotation when the connecting UI is
     * refreshed many times; stopAnimation clears it.
     */
    private boolean animating = false;
    /**
     * Makes checkUpdate show the upgrade dialog at most once per activity instance, even though
     * onCreate and other paths may call it again.
     */
    private boolean upgradePrompted = false;

    @Override
    public void onStart() {
        super.onStart();

        // initialized is true only between onCreate and the first onStart. The first start leaves
        // the splash phase to splashCheckRunnable, posted in onCreate; each later start, such as a
        // return from another screen, reloads the interstitial and runs the checking phase again.
        if(!initialized) {
            loadInterstitial();

            showMainScreen();
        }

        // While the service is unbound nothing is registered, and the UI keeps whatever state was
        // last drawn.
        if(service != null) {
            service.registerListener(vpnListener);
            updateConnectionUi();
        }

        // Runs on every start so a location chosen on another screen shows up when the user comes
        // back.
        updateSelectedLocation();

        // Cleared here so later onStart calls, such as those after returning from another
        // activity, run the block above.
        initialized = false;
    }

    @Override
    protected void onStop() {
        // onStart registers the listener again, so it is dropped here and the service holds no
        // stopped or destroyed activity.
        if(service != null) {
            service.unregisterListener(vpnListener);
        }
        super.onStop();
    }

    /**
     * Exactly one of the two buttons stays visible: the sign-in button for a null account and the
     * sign-out button for any account.
     */
    private void updateSignInState(GoogleSignInAccount account)
    {
        if (account == null) {
            signInButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.GONE);
        } else{
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These static helpers take the activity as an explicit argument, so the separate listener and
     * callback classes can reach private members such as fetchLocations and saveLocations.
     */
    static void showRetryWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility(View.GONE);
        activity.retryWrapper.setVisibility(View.VISIBLE);
        activity.mainWrapper.setVisibility(View.GONE);
    }

    static void reloadLocations(MainActivity activity) {
        // Passes true, so the loading pane replaces the retry pane while the request runs.
        activity.fetchLocations(true);
    }

    static void startFakeMode(MainActivity activity) {
        // Only starts the service with the fake-mode extra; it does not bind or change any UI
        // here.
        Intent intent = new Intent(activity, CharonVpnService.class);
        intent.putExtra("KEY_FAKE_MODE", true);
        activity.startService(intent);
    }

    static void onConnectClicked(MainActivity activity) {
        // In fake mode the service gets only the start-only extra, the connecting UI shows at
        // once, and FakeModeConnectRunnable runs 2500 ms later. Without fake mode a stored user is
        // needed; with no user the click does nothing.
        if (activity.settings.preferences.getBoolean("KEY_FAKE_MODE", false)) {
            Intent intent = new Intent(activity, CharonVpnService.class);
            intent.putExtra("KEY_START_ONLY", true);
            activity.startService(intent);
            activity.showConnectingState();
            activity.handler.postDelayed(new FakeModeConnectRunnable(activity), 2500L);
        } else if (activity.settings.getUser() != null) {
            activity.startVpn();
        }
    }

    static void onDisconnectClicked(MainActivity activity) {
        // The interstitial shows only if it has already loaded; the disconnect goes ahead either
        // way.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
        if (activity.service != null) {
            activity.service.disconnect();
        }
    }

    static void openMarket(MainActivity activity) {
        // Tries the store app scheme first, then the store's web page, and shows a toast only when
        // neither intent has a handler.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The subviews are registered with the ad view before any content is set, and setNativeAd
     * comes last so the ad is bound to views that are already registered.
     */
    static void populateContentAdView(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<NativeAd.Image> images = contentAd.getImages();
        // Only the first image is used; when the list is empty the image view keeps what it showed
        // before.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = contentAd.getLogo();
        // INVISIBLE rather than GONE, so a missing logo keeps its space and the layout stays the
        // same.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    static void startSettingsIntent(MainActivity activity, Intent intent) {
        // Adds NEW_TASK and catches any exception, so a settings screen that is missing or refused
        // on a device gives a toast instead of a crash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }

    static void populateAppInstallAdView(MainActivity activity, NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        VideoController videoController = appInstallAd.getVideoController();
        // The video callbacks are attached before the views are filled, so they apply to video
        // that plays in the media view chosen below.
        videoController.setVideoLifecycleCallbacks(new VideoLifecycleListener(activity));

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Video ads use the media view and hide the still image; other ads register the image
        // view, hide the media view, and show the first image when one exists.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = appInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // A null price or star rating makes its view INVISIBLE, so it keeps its space; when the
        // value is present the view is made visible again, since a reused view may have been
        // hidden.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(appInstallAd);
    }

    static void openUrl(MainActivity activity, String url) {
        // Any string is parsed; the toast covers only the case where no activity can handle the
        // resulting view intent.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    static void applyLocations(MainActivity activity, List<LocationItem> newLocations) {
        activity.saveLocations(newLocations);
    }

    static Activity asActivity(MainActivity activity) {
        return activity;
    }

    /**
     * Ends the checking phase: both pending runnables are removed so neither phase fires later,
     * and the connect controls replace the checking layout.
     */
    static void finishChecking(MainActivity activity) {
        a actionBar = activity.c().a();
        if (actionBar != null)
        {
            actionBar.b();
        }

        activity.splashLayout.setVisibility(View.GONE);
        activity.drawerLayout.setVisibility(View.VISIBLE);
        activity.handler.removeCallbacks(activity.splashCheckRunnable);
        activity.handler.removeCallbacks(activity.checkingRunnable);
        activity.checkingLayout.setVisibility(View.GONE);
        activity.connectWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Merges newLocations into the current list by LocationItem.equals through indexOf. A matched
     * item keeps its object and gets its five fields copied, so holders of that object see the new
     * values. Items missing from newLocations are dropped, and the order follows newLocations.
     * Example: current [A(id 1), B(id 2)] and new [B'(id 2), C] give [B with B' fields, C].
     */
    private void saveLocations(List<LocationItem> newLocations) {
        List<LocationItem> merged = new ArrayList<LocationItem>();
        for(LocationItem location : newLocations) {
            LocationItem existing = null;

            int pos = locations.indexOf(location);
            if(pos != -1) {
                existing = locations.get(pos);
            }

            if(existing != null) {
                existing.id   = location.id;
                existing.countryCode  = location.countryCode;
                existing.name   = location.name;
                existing.details  = location.details;
                existing.status   = location.status;

                merged.add(existing);
            }
            else {
                merged.add(location);
            }
        }
        locations.clear();
        locations.addAll(merged);

        // An empty result is not written, so the stored list survives an empty response even
        // though the in-memory list is now empty; commit writes before returning.
        if(locations.size() > 0) {
            SharedPreferences.Editor editor = settings.preferences.edit();
            editor.putString("KEY_LOCATION_LIST", LocationItem.serialize(locations));
            editor.commit();
        }
    }

    private void fetchLocations(final boolean refreshUi) {
        // Returns with no UI change when no user is stored. The second read through settings below
        // guards the same condition.
        UserVo userVo = AppSettings.getInstance(this).getUser();
        if(userVo == null) {
            return;
        }

        // With refreshUi the loading pane covers the screen until LocationCallback answers;
        // without it the main pane shows at once and the request runs behind it.
        if(refreshUi) {
            loadingWrapper.setVisibility(View.VISIBLE);
            retryWrapper.setVisibility(View.GONE);
            mainWrapper.setVisibility(View.GONE);
        }
        else {
            showMainWrapper();
        }

        userVo = settings.getUser();
        if(userVo == null) {
            return;
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        // The request sends the stored credentials together with the device channel, alias and
        // installed version code, and LocationCallback receives the same refreshUi flag to decide
        // how to show the result.
        requestBuilder.host = settings.getServers();
        requestBuilder.path = "/api/location.json";
        requestBuilder.add("username", userVo.username);
        requestBuilder.add("password", userVo.password);
        requestBuilder.add("platform", "a");
        requestBuilder.add("channel", DeviceInfo.getChannel(MainActivity.this));
        requestBuilder.add("alias", DeviceInfo.getAlias(MainActivity.this));
        requestBuilder.add("appVersionCode", String.valueOf(AppInfo.getVersionCode(MainActivity.this)));
        ApiClient.send(requestBuilder, new LocationCallback(this, refreshUi));
    }

    /**
     * Moves from the splash to the checking phase and stamps checkStartTime, which checkingRunnable
     * measures its delay against.
     */
    final void showMainScreen() {
        a actionBar = c().a();
        if (actionBar != null)
        {
            actionBar.b();
        }

        splashLayout.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.VISIBLE);
        // The pending splash check is dropped here so the splash phase cannot fire again after the
        // checking phase has begun.
        handler.removeCallbacks(splashCheckRunnable);
        checkingLayout.setVisibility(View.VISIBLE);
        connectWrapper.setVisibility(View.GONE);
        checkStartTime = Calendar.getInstance().getTimeInMillis();
        // The first checking pass runs 300 ms from now; its elapsed time is measured from the
        // stamp taken just above.
        handler.postDelayed(checkingRunnable, 300);
    }

    private void loadInterstitial() {
        // A new ad object is built only when none exists or the current one is neither loading nor
        // loaded, so an ad that is pending or ready is never thrown away.
        if(interstitialAd == null || (!interstitialAd.isLoading() && !interstitialAd.isLoaded())) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new InterstitialListener(this));
            // KEY_FULL_AD defaults to true, so full-screen ad requests are built unless that
            // preference has been turned off.
            if(settings.preferences.getBoolean("KEY_FULL_AD", true)) {
                new AdRequest.Builder().build();
                lastAdTime = System.currentTimeMillis();
            }
        }
    }

    private boolean needsBatteryOptimization() {
        // Starts as true and becomes false only on API 23 and later when the package already
        // ignores battery optimizations; older devices and any exception both give true.
        boolean flag = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if(powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    flag = false;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    private void updateSmartRouteVisibility() {
        // The entry shows only when both conditions hold: at least 600 dp of height and API 21 or
        // later. A 592 dp screen hides it on any API level.
        if(screenHeightDp < 600) {
            smartRouteWrapper.setVisibility(View.GONE);
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                smartRouteWrapper.setVisibility(View.VISIBLE);
            }
            else {
                smartRouteWrapper.setVisibility(View.GONE);
            }
        }
    }

    final void showMainWrapper() {
        loadingWrapper.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.GONE);
        mainWrapper.setVisibility(View.VISIBLE);
    }

    final void updateSelectedLocation() {
        // getSelectedLocation acts only as a gate here, passing when the list is non-empty or the
        // saved id exists. The match below is by saved name, and when no name matches, the flag
        // and country text stay as they were.
        if(getSelectedLocation() != null) {
            String selectedLoc = settings.getSelectedLocationName();
            for(LocationItem item: locations) {
                if(item.name.equals(selectedLoc)) {
                    countryText.setText(item.name);
                    flagImage.setImageDrawable(FlagIcons.getFlag(item.countryCode));
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any early return, so that the first onStart after creation skips the block
        // that later starts run.
        initialized = true;

        settings = AppSettings.getInstance(this);
        UserVo userVo = settings.getUser();
        // Without a stored user the activity opens AutoRegisterActivity with the default username
        // and finishes, so none of the views, services or ads below are set up.
        if(userVo == null) {
            String email = AppInfo.getDefaultUsername(this);
            Intent intent = new Intent(this, AutoRegisterActivity.class);
            intent.putExtra("I_USERNAME", email);
            startActivity(intent);
            finish();
            return;
        }

        // A stored value of zero or less falls back to the default; for example a stored 0 gives a
        // splash time of 3500.
        int savedSplashTime = settings.preferences.getInt("KEY_SPLASH_TIME", 3500);
        splashTime = savedSplashTime <= 0 ? 3500 : savedSplashTime;
        int savedCheckingTime = settings.preferences.getInt("KEY_CHECKING_TIME", 2000);
        checkingTime = savedCheckingTime <= 0 ? 2000 : savedCheckingTime;

        setContentView(R.layout.main_activity);
        drawerLayout = findViewById(R.id.drawerLayout);
        splashLayout = findViewById(R.id.splashLayout);
        checkingLayout = findViewById(R.id.checkingLayout);

        a actionBar = c().a();
        if (actionBar != null) {
            actionBar.c();
        }

        screenHeightDp = getResources().getConfiguration().screenHeightDp;

        // settings.initDefaults runs only the first time, because the flag is committed right
        // after it.
        if(!settings.preferences.getBoolean("KEY_ALLOW_INIT", false)) {
            settings.initDefaults();
            SharedPreferences.Editor editor = settings.preferences.edit();
            editor.putBoolean("KEY_ALLOW_INIT", true);
            editor.commit();
        }

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // Repeats forever, so the spinner keeps turning until stopAnimation clears it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        statusOnColor = getResources().getColor(R.color.main_status_on);
        statusOffColor = getResources().getColor(R.color.main_status_off);

        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        c().a().a(true);
        c().a();
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList = findViewById(R.id.left_drawer);
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.drawer_header, null);
        // The header is added before setAdapter; older ListView versions reject a header added
        // after an adapter, and the header shifts item positions by one in click callbacks.
        drawerList.addHeaderView(viewHeader);

        drawerAdapter = new MenuAdapter(this);
        drawerAdapter.listener = this;
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClick(this));

        // Loads the stored list into memory before any view reads it; when that list is non-empty
        // it is also written back unchanged.
        saveLocations(settings.getLocations());
        loadingWrapper = findViewById(R.id.loading_wrapper);
        mainWrapper = findViewById(R.id.main_wrapper);
        retryWrapper = findViewById(R.id.retry_wrapper);

        connectWrapper = findViewById(R.id.connectWrapper);
        flagImage = findViewById(R.id.imgActionFlag);
        countryText = findViewById(R.id.textCountry);
        statusText = findViewById(R.id.textStatus);
        smartRouteStatus = findViewById(R.id.smartRouteStatus);
        connectButton = findViewById(R.id.btnConnect);
        connectBgImage = findViewById(R.id.btnConnectBg);
        selectLocationView = findViewById(R.id.selectLocation);
        selectLocationView.setOnClickListener(new SelectLocationClick(this));
        purchaseButton = findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new PurchaseClick(this));
        noticeText = findViewById(R.id.txtNotice);
        noticeWrapper = findViewById(R.id.txtNoticeWrapper);

        if(!settings.isPurchaseEnabled()) {
            purchaseButton.setVisibility(View.GONE);
        }

        smartRouteWrapper = findViewById(R.id.smartRouteWrapper);
        smartRouteWrapper.setOnClickListener(new SmartRouteClick(this));
        updateSmartRouteVisibility();
        // The run count goes up on each creation that gets past the user check. Prompts appear on
        // every fifth run up to 60, which is twelve runs in all. At most one prompt shows per run:
        // rate if not rated, else smart route on API 21 and later when it is off, else share if
        // not shared. Example: run 10, rated, smart route off on API 26, so the smart route dialog
        // shows.
        int runCount = settings.preferences.getInt("KEY_RUN_COUNT", 0) + 1;
        SharedPreferences.Editor runEditor = settings.preferences.edit();
        runEditor.putInt("KEY_RUN_COUNT", runCount);
        runEditor.commit();
        if(runCount <= 60 && runCount % 5 == 0) {
            boolean needDialog = false;
            if(!settings.preferences.getBoolean("KEY_RATED", false)) {
                needDialog = true;
                showRateDialog();
            }
            if (!needDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !settings.isSmartRouteEnabled()) {
                    needDialog = true;
                    // In a new instance the field is still null; the dismiss branch only matters
                    // when a dialog is already held and not showing.
                    if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                        if (smartRouteDialog != null) {
                            smartRouteDialog.dismiss();
                            smartRouteDialog = null;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.smart_route)
                                .setMessage(R.string.smart_route_message);
                        builder.setPositiveButton(R.string.smart_route_set, new SmartRouteSetListener(this));
                        builder.setNegativeButton(R.string.cancel, new SmartRouteCancelListener(this));
                        smartRouteDialog = builder.show();
                    }
                }
            }
            if (!needDialog) {
                if (!settings.preferences.getBoolean("KEY_SHARED", false)) {
                    needDialog = true;
                    showShareDialog();
                }
            }
        }

        adWrapper = findViewById(R.id.ad_wrapper);
        // The native loader accepts both app-install and content formats and starts video muted;
        // KEY_NATIVE_AD, which defaults to true, decides whether a native request is built.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        adLoaderBuilder.forAppInstallAd(new AppInstallAdListener(this))
                .forContentAd(new ContentAdListener(this))
                .withAdListener(new AdLoaderListener(this))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build())
                .build();
        if(settings.preferences.getBoolean("KEY_NATIVE_AD", true)) {
            new AdRequest.Builder().build();
        }

        // Called here because the first onStart skips its own call while initialized is true.
        loadInterstitial();
        // Passes refreshUi as true only when no location has been selected yet, so a first-time
        // user sees the loading pane while a returning user sees the main pane at once.
        fetchLocations(settings.getSelectedLocationId() == null);

        updateTitle();
        // Runs after updateTitle; both go through isUpdateAvailable, and both depend on
        // drawerAdapter having been created above.
        checkUpdate();

        // The manufacturer is lower-cased and checked for five maker names. When any matches, the
        // maker dialog (huaweiDialog) may show; otherwise the generic battery optimization dialog
        // may show. The two never appear in the same run.
        String maker = AppInfo.getManufacturer().toLowerCase();
        boolean canAlert = maker.contains("huawei") || maker.contains("xiaomi") ||
                maker.contains("vivo")|| maker.contains("oppo")||
                maker.contains("samsung");
        if(canAlert) {
            if(huaweiDialog != null) {
                huaweiDialog.dismiss();
                huaweiDialog = null;
            }

            // The dialog is skipped once KEY_HUA_WEI_ALERT_SKIP is true; the checkbox listener
            // built below receives this activity.
            if(!settings.preferences.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false)) {
                String manufacturer = AppInfo.getManufacturer().toLowerCase();
                String pkgName = null;
                String clsName = null;
                int msgId = R.string.battery_save_msg;
                if (manufacturer.contains("huawei")) {
                    msgId = R.string.hua_wei_alert_msg;

                    // before Android 8.0
                    if(pkgName == null) {
                        pkgName = "com.huawei.systemmanager";
                        clsName = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    }

                    // Android 8.0 and later
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        pkgName = "com.huawei.systemmanager";
                        clsName = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                    }
                } else if (manufacturer.contains("xiaomi")) {
                    pkgName = "com.miui.powerkeeper";
                    clsName = "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity";
                    msgId = R.string.xiaomi_alert_msg;
                } else if (manufacturer.contains("vivo")) {
                    pkgName = "com.iqoo.secure";
                    clsName = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
                    msgId = R.string.vivo_alert_msg;
                } else if (manufacturer.contains("oppo")) {
                    pkgName = "com.coloros.oppoguardelf";
                    clsName = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
                    msgId = R.string.oppo_alert_msg;
                } else if (manufacturer.contains("samsung")) {
                    pkgName = "com.samsung.android.sm_cn";
                    clsName = "com.samsung.android.sm.ui.ram.AutoRunActivity";
                    msgId = R.string.samsung_alert_msg;
                }

                String tip = getString(R.string.battery_alert_dont_show_again);
                android.support.v7.widget.al checkBox = new android.support.v7.widget.al(this);
                checkBox.setText(tip);
                checkBox.setLeft(20);
                checkBox.setOnCheckedChangeListener(new DontShowAgainListener(this));
                RelativeLayout RL = new RelativeLayout(this);
                RL.setPadding(50, 50, 0, 0);
                RL.addView(checkBox);

                Intent intent = new Intent();
                // An explicit component is used when the maker is known; otherwise the general
                // settings action is used. Either intent goes to the positive-button listener.
                if(pkgName != null){
                    intent.setClassName(pkgName, clsName);
                } else{
                    intent.setAction("android.settings.SETTINGS");
                }
                // The message format gets the app name as its argument, and the dialog cannot be
                // cancelled, so it closes only through its positive button.
                huaweiDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.hua_wei_alert_title)
                        .setMessage(String.format(getString(msgId), getString(R.string.app_name)))
                        .setView(RL)
                        .setPositiveButton(R.string.hua_wei_go_set,
                                new HuaweiGoSetListener(this, intent))
                        .setCancelable(false)
                        .show();
            }
        }
        else if(needsBatteryOptimization() && !settings.preferences.getBoolean("KEY_BATTERY_SAVE_SKIP", false)) {
            if(batteryDialog != null) {
                batteryDialog.dismiss();
                batteryDialog = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.battery_save_title);
            builder.setMessage(R.string.battery_save_msg);

            String tip = getString(R.string.battery_save_dont_show_again);
            android.support.v7.widget.al checkBox = new android.support.v7.widget.al(this);
            checkBox.setText(tip);
            checkBox.setLeft(20);
            checkBox.setOnCheckedChangeListener(new BatteryCheckListener(this));
            RelativeLayout RL = new RelativeLayout(this);
            RL.setPadding(50, 50, 0, 0);
            RL.addView(checkBox);
            builder.setView(RL);
            builder.setPositiveButton(R.string.battery_save_go, new BatteryGoListener(this));
            builder.setCancelable(false);
            batteryDialog = builder.show();
        }

        // start the vpn service
        Context context = getApplicationContext();
        // startService keeps the service running on its own, and bindService with BIND_AUTO_CREATE
        // adds the binding. Both use the application context, and onDestroy has to unbind through
        // that same context.
        Intent intent = new Intent(context, VpnStateService.class);
        intent.putExtra(VpnStateService.INIT_SHOW_NOTIFY, true);
        context.startService(intent);
        context.bindService(new Intent(context, VpnStateService.class), vpnConnection, Context.BIND_AUTO_CREATE);
        bound = true;

        if(!settings.isPurchaseEnabled()) {
            if(purchaseWrapper != null) {
                purchaseWrapper.setVisibility(View.GONE);
            }
            if(purchaseButton != null) {
                purchaseButton.setVisibility(View.GONE);
            }
        }

        // The splash timing starts here; if onCreate returned early above, nothing is posted.
        splashStartTime = Calendar.getInstance().getTimeInMillis();
        // The splash timing starts here; splashCheckRunnable compares elapsed time against
        // splashStartTime.
        handler.postDelayed(splashCheckRunnable, 300);
    }

    /**
     * Dereferences service without a check, so callers have to make sure it is bound; onStart
     * calls this only after its null check.
     */
    final void updateConnectionUi() {
        if(settings.isSmartRouteEnabled()) {
            smartRouteStatus.setText(R.string.smart_route_on);
            smartRouteStatus.setTextColor(getResources().getColor(R.color.main_smart_proxy_on));
        }
        else {
            smartRouteStatus.setText(R.string.smart_route_off);
            smartRouteStatus.setTextColor(getResources().getColor(R.color.main_smart_proxy_off));
        }

        State state = service.getState();
        ErrorState error = service.getErrorState();
        // Only the four listed states change the button; any other state leaves the previous look
        // and click handler in place.
        switch (state) {
            case CONNECTING: {
                showConnectingState();
                break;
            }
            case CONNECTED: {
                service.isUsingSmartRoute();
                statusText.setText(R.string.vpn_connected);
                statusText.setTextColor(statusOnColor);
                connectButton.setBackgroundResource(R.drawable.main_connect_btn_on);
                connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_on);
                stopAnimation();
                // The click object follows the state: ConnectedClick when connected,
                // DisconnectedClick when idle, and null while disconnecting so taps are ignored.
                connectButton.setOnClickListener(new ConnectedClick(this));
                break;
            }
            case DISCONNECTING: {
                statusText.setText(R.string.vpn_disconnecting);
                statusText.setTextColor(statusOffColor);
                connectButton.setBackgroundResource(R.drawable.main_connect_btn_loading);
                connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
                startConnectingAnimation();
                connectButton.setOnClickListener(null);
                break;
            }
            case DISABLED: {
                statusText.setText(R.string.vpn_idle);
                statusText.setTextColor(statusOffColor);
                connectButton.setBackgroundResource(R.drawable.main_connect_btn_off);
                connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
                stopAnimation();
                connectButton.setOnClickListener(new DisconnectedClick(this));
                break;
            }
        }

        // Any error overrides the state drawn above: the service is told to disconnect, the error
        // look is shown and ErrorClick handles taps.
        if (error != ErrorState.NO_ERROR) {
            if(service != null) {
                service.disconnect();
            }

            statusText.setText(R.string.vpn_error);
            statusText.setTextColor(statusOffColor);
            connectButton.setBackgroundResource(R.drawable.main_connect_btn_off);
            connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
            stopAnimation();
            connectButton.setOnClickListener(new ErrorClick(this));
            if (error == ErrorState.VIP_EXPIRED) {
                if (service != null) {
                    // The expired state is cleared in the service right after it is shown, so it
                    // is acted on once.
                    service.clearVipExpiredState();
                }
            } else if (error == ErrorState.GENERIC_ERROR) {
                String errorMsg = DeviceInfo.getLastError(this);
                // Among generic errors, only a last error that mentions failing to build the TUN
                // device gets a specific toast; other errors show only the error status.
                if (errorMsg != null && errorMsg.contains("failed to build TUN device")) {
                    Toast.makeText(this, R.string.tun_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void startConnectingAnimation() {
        if(!animating) {
            animating = true;
            connectButton.startAnimation(rotateAnimation);
        }
    }

    /**
     * Clearing the flag here is what lets the next startConnectingAnimation call start the
     * rotation again.
     */
    private void stopAnimation() {
        animating = false;
        connectButton.clearAnimation();
    }

    /**
     * Used both by the CONNECTING state and right after a connect tap, so the UI changes before
     * the service reports anything; the null listener blocks repeat taps.
     */
    final void showConnectingState() {
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(statusOffColor);
        connectButton.setBackgroundResource(R.drawable.main_connect_btn_loading);
        connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
        startConnectingAnimation();
        connectButton.setOnClickListener(null);
    }

    private String getSelectedLocation() {
        // Returns the saved id when an item equal to a model holding only that id is in the list.
        // Otherwise it returns the first item's id, or null for an empty list. The fallback is not
        // saved. Example: saved "7" missing from a list that starts with "3" gives "3".
        String selectedLocationId = settings.getSelectedLocationId();
        LocationItem model = new LocationItem();
        model.id = selectedLocationId;
        if(!locations.contains(model)) {
            if(locations.size() > 0) {
                selectedLocationId = locations.get(0).id;
            }
            else {
                selectedLocationId = null;
            }
        }

        return selectedLocationId;
    }

    final void startVpn() {
        selectedLocation = getSelectedLocation();
        if(selectedLocation == null) {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                // A non-null intent means the user must first grant VPN consent; onActivityResult
                // calls startVpn again on RESULT_OK, and this time prepare returns null and the
                // connect goes ahead.
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_PREPARE);
                    return;
                }
            } catch(Exception e) {
                Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                return;
            }
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            showConnectingState();
            // Posted rather than run inline, so the connecting state and any interstitial are
            // handled before ConnectStarter runs with the chosen location.
            handler.post(new ConnectStarter(this, selectedLocation));
        }
    }

    final void checkUpdate() {
        // upgradePrompted is set only when a dialog is actually shown, so a call that finds no
        // update leaves later calls free to prompt.
        if(!upgradePrompted) {
            if (isUpdateAvailable()) {
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                    upgradeDialog = null;
                }

                final UpdateInfo updateInfo = settings.getUpdateInfo();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title adds the server's version name after the localized heading, and the
                // body is the update description.
                builder.setTitle(getResources().getString(R.string.new_version_title) + " " + updateInfo.versionName)
                        .setMessage(updateInfo.description);
                builder.setPositiveButton(R.string.upgrade, new UpgradeListener(this, updateInfo));
                builder.setNegativeButton(R.string.cancel, new UpgradeCancelListener(this));
                upgradeDialog = builder.show();
                upgradePrompted = true;
            }
        }
    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg);
        // Cannot be cancelled, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.menu_rate, new RateListener(this));
        builder.setNegativeButton(R.string.cancel, new RateCancelListener(this));
        rateDialog = builder.show();
    }

    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_to_friend)
                .setMessage(R.string.share_msg);
        builder.setCancelable(false);
        // The share text is read before the listener is built and passed to it as a fixed string.
        final String shareContent = getString(R.string.share_content);
        builder.setPositiveButton(R.string.menu_share, new ShareListener(this, shareContent));
        builder.setNegativeButton(R.string.cancel, new ShareCancelListener(this));
        shareDialog = builder.show();
    }

    private boolean isUpdateAvailable() {
        boolean updateAvailable;
        try {
            // Compares the installed versionCode with the stored UpdateInfo; for example,
            // installed 40 and stored 41 give true. As a side effect it also sets the drawer's
            // update flag.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pi.versionCode;
            UpdateInfo updateInfo = settings.getUpdateInfo();
            if(updateInfo != null && updateInfo.versionCode > versionCode) {
                updateAvailable = true;
                drawerAdapter.setUpdateAvailable(true);
            }
            else {
                updateAvailable = false;
                drawerAdapter.setUpdateAvailable(false);
            }
        } catch (Exception e) {
            // On an exception the result is false and the drawer's update flag is left as it was.
            updateAvailable = false;
            e.printStackTrace();
        }

        return updateAvailable;
    }

    final void updateTitle() {
        boolean updateAvailable = isUpdateAvailable();
        settings.getUser();

        a supportActionBar = c().a();
        if (supportActionBar != null) {
            if (updateAvailable) {
                supportActionBar.a(getString(R.string.app_name));
                // Both spans cover the whole app name, from index 0 to its length, so the title is
                // fully colored and bold only when an update is waiting.
                Spannable title = new SpannableString(getString(R.string.app_name));
                title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_error)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                supportActionBar.a(title);
            }
            else {
                supportActionBar.a(getString(R.string.app_name));
            }
        }
    }

    /**
     * Called by MenuAdapter through the listener set in onCreate, so drawer entries reuse the same
     * dialogs as the run-count prompts.
     */
    @Override
    public final void onShareRequested() {
        showShareDialog();
    }

    @Override
    public final void onRateRequested() {
        showRateDialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Each request code has its own branch; a consent result other than RESULT_OK leaves the
        // VPN stopped and the UI unchanged.
        if (requestCode == REQUEST_PREPARE) {
            if(resultCode == RESULT_OK) {
                startVpn();
            }
        }
        else if(requestCode == REQUEST_PREFERENCES) {
            updateTitle();
        }
        else if(requestCode == REQUEST_SMART) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
            updateSmartRouteVisibility();
        }
        else if(requestCode == REQUEST_REGISTER) {
            updateTitle();
            // Returning from registration may have changed the user, so the title and the location
            // list are both refreshed, with the loading pane shown.
            fetchLocations(true);
        }
        else if(requestCode == REQUEST_PURCHASE) {
            if(resultCode == RESULT_OK) {
                fetchLocations(true);
            }
        }
        else if(requestCode == REQUEST_PURCHASE_VIEW) {
            if(resultCode == RESULT_OK) {
                // A successful purchase view restarts this activity with CLEAR_TOP and finishes
                // the current one, so onCreate runs again with the new account state.
                Intent newIntent = new Intent(this, MainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                finish();
            }
        }
        else if(requestCode == REQUEST_SMART_PURCHASE) {
            updateSmartRouteVisibility();
        }
        else if(requestCode == REQUEST_LOCATION) {
            // Rebuilds the options menu so onCreateOptionsMenu draws the newly chosen location's
            // flag.
            invalidateOptionsMenu();
        }
        else if (requestCode == REQUEST_SIGN_IN) {
            // A failed sign-in raises ApiException from getResult, and the catch shows the
            // signed-out buttons.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try
            {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully, show authenticated UI.
                updateSignInState(account);
            }
            catch (ApiException e)
            {
                updateSignInState(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(DrawerLayout.f(drawerList)) {
            drawerLayout.e(drawerList);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_flag);
        if(menuItem != null) {
            // The loop keeps the last matching item, and an empty code is passed when nothing is
            // selected or matched.
            String countryCode = "";
            String selectedLocationId = getSelectedLocation();
            if(selectedLocationId != null) {
                for (LocationItem item : locations) {
                    if (item.id.equals(selectedLocationId)) {
                        countryCode = item.countryCode;
                    }
                }
            }
            menuItem.setIcon(FlagIcons.getMenuFlag(countryCode));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Each held dialog is dismissed before the activity goes away, so no dialog window
        // outlives it; the same pattern covers all six dialog fields.
        if(shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if(rateDialog != null) {
            rateDialog.dismiss();
            rateDialog = null;
        }

        if(upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }

        if(smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }

        if(huaweiDialog != null) {
            huaweiDialog.dismiss();
            huaweiDialog = null;
        }

        if(batteryDialog != null) {
            batteryDialog.dismiss();
            batteryDialog = null;
        }

        super.onDestroy();

        // Unbinding only when bindService ran avoids an exception after the early return in
        // onCreate; a binding whose connection has not completed yet is released as well.
        if (bound) {
            getApplicationContext().unbindService(vpnConnection);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result of settings.getUser() is not used.
        settings.getUser();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledByToggle;
        // The home button toggles the start drawer unless it is locked
        if(item != null && item.getItemId() == android.R.id.home && drawerToggle.c) {
            int lockMode = drawerToggle.a.a(Gravity.START);
            View drawerView = drawerToggle.a.b(Gravity.START);
            if((drawerView != null ? DrawerLayout.g(drawerView) : false) && lockMode != 2) {
                View startDrawer = drawerToggle.a.b(Gravity.START);
                if(startDrawer == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.c(Gravity.START));
                }
                drawerToggle.a.e(startDrawer);
            }
            else if(lockMode != 1) {
                drawerToggle.a.a();
            }
            handledByToggle = true;
        }
        else {
            handledByToggle = false;
        }

        if(handledByToggle) {
            return true;
        }

        // The flag item opens LocationActivity only while the bound service is DISABLED; while the
        // VPN is in any other state the user is asked to disconnect first, and with no service
        // nothing happens.
        switch(item.getItemId()) {
            case R.id.menu_flag:
                if(service != null) {
                    if(service.getState() == State.DISABLED) {
                        Intent intent = new Intent(this, LocationActivity.class);
                        startActivityForResult(intent, REQUEST_LOCATION);
                    }
                    else {
                        Toast.makeText(this, R.string.disconnect_first, Toast.LENGTH_SHORT).show();
                    }
                }
            break;
        }

        // Items not handled above, and the flag item after its switch branch, still reach the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!drawerToggle.d) {
            drawerToggle.b = drawerToggle.b();
        }
        drawerToggle.a();
    }
}
