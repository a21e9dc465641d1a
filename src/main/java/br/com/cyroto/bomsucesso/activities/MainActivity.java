/*
 * Runs the app's main screen: a right-side drawer and a bottom bar swap fragments into the content
 * area, and a mini player bar, an optional menu advert and theme colours come from settings stored
 * in the session. onCreateContent reads the settings, the current radio and the radio list before
 * the setup steps that use them, and colours views last. The shared PlayerStreaming singleton is
 * started at creation, its state callback is re-registered on each resume to drive both play
 * buttons, and it is released on destroy or when leaving for HomeActivity. A headset receiver,
 * registered only between onResume and onPause, pauses playback on unplug.
 */
package br.com.cyroto.bomsucesso.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.fragments.BaseFragment;
import br.com.cyroto.bomsucesso.fragments.NoticiasFragment;
import br.com.cyroto.bomsucesso.fragments.PlayerFragment;
import br.com.cyroto.bomsucesso.fragments.SobreFragment;
import br.com.cyroto.bomsucesso.fragments.login.LoginFragment;
import br.com.cyroto.bomsucesso.fragments.login.PerfilFragment;
import br.com.cyroto.bomsucesso.fragments.podcast.PodcastsCatFragment;
import br.com.cyroto.bomsucesso.fragments.podcast.PodcastsFragment;
import br.com.cyroto.bomsucesso.fragments.programs.ProgramacaoFragment;
import br.com.cyroto.bomsucesso.fragments.promos.PromocoesPagerFragment;
import br.com.cyroto.bomsucesso.fragments.wall.MuralFragment;
import br.com.cyroto.bomsucesso.helpers.ColorsUtils;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.helpers.timer.TimerService;
import br.com.cyroto.bomsucesso.models.radio.Advert;
import br.com.cyroto.bomsucesso.models.radio.Color;
import br.com.cyroto.bomsucesso.models.radio.Radio;
import br.com.cyroto.bomsucesso.models.radio.Settings;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;
import br.com.cyroto.bomsucesso.views.DialogMusicOrder;
import br.com.cyroto.bomsucesso.views.LoadDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

    private static final String TAG = MainActivity.class.getName();

    /**
     * The activity is kept as a field so lambdas and anonymous callbacks below can pass it as a
     * Context.
     */
    private final Context context = this;

    //<editor-fold desc="Components">
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigationView;
    private Toolbar toolbar;
    private TextView txtVersion;
    private ImageView btnBack;
    private ImageView btnMenu;
    //endregion

    //<editor-fold desc="Data">
    @Inject
    Sessao session;
    @Inject
    AccessPlayClient accessPlayClient;
    private Settings settings;
    private Radio radio;
    private List<Radio> radios;
    //endregion

    //<editor-fold desc="Player Components">
    private ConstraintLayout miniPlayer;
    private Button playMiniBtn;
    private TextView miniTxtRadio;
    private TextView miniTxtOuvindo;
    private ProgressBar playLoading;
    //endregion

    //<editor-fold desc="Ads Components">
    private ConstraintLayout adsLay;
    private RelativeLayout adsLayRl;
    private ImageView adsImage;
    //endregion
    private HeadSetReceiver headSetReceiver;
    /**
     * Last headset state seen. It starts false, so an unplug (state 0) only pauses playback after
     * a plug (state 1) has been received.
     */
    private boolean headsetConnected = false;

    private boolean isFirstTime = true;

    /**
     * Counts passes through handleFinishApp. The first pass only warns, and any pass once the
     * count is 1 closes the task. Nothing in this activity resets it.
     */
    private int backButtonCount = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreateContent(View view) {
        setupHomeFragment();
        // Must run before setupAds, setupSideBar and setupMiniPlayer, which read settings, radios
        // and radio.
        getSessionData();
        setTitulo("");

        setupAds();
        setupSideBar();
        setupBottombar();
        setupMiniPlayer();
        // Runs last because it colours views looked up by setupSideBar, setupBottombar and
        // setupMiniPlayer, and the toolbar stored by setTitulo.
        setColors();

        // Covers the intent that launched the activity; later intents arrive through onNewIntent.
        listenBundle(getIntent());

        // Created here but registered only in onResume and unregistered in onPause.
        headSetReceiver = new HeadSetReceiver();

        PlayerStreaming.INSTANCE.startService(context);
        // Streaming is prepared only when the loading dialog invokes this callback, with the
        // injected session passed along.
        LoadDialog.display(getSupportFragmentManager(), this, () -> {
            PlayerStreaming.INSTANCE.prepareStreaming(context, session);
        });
    }

    private void setupHomeFragment() {
        // callFragmentToChangeBtnPlay and onBackPressed look up the tag FRAGMENT_PLAYER, so the
        // player fragment must keep it.
        managerFragment(new PlayerFragment(), "FRAGMENT_PLAYER");
    }

    public void backToFirstFragment() {
        setupHomeFragment();
    }

    private void setPlayerListener() {
        // The callback is moved onto the UI thread because each step updates views.
        PlayerStreaming.INSTANCE.playListener(state -> this.runOnUiThread(() -> {
            callFragmentToChangeBtnPlay(state);
            callPodcastFragmentToPause();
            setMiniPlayerButtonState(state);
        }));
    }

    private void listenBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key reads as false, so ordinary launches show nothing. The prompt appears
            // only when TimerService is still running.
            boolean timer_clicked = bundle.getBoolean("timer_clicked");
            if (timer_clicked && Utils.isMyServiceRunning(TimerService.class)) {
                showModal("Deseja parar a função dormir?", this::stopSleep);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listenBundle(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set outside this class. Clearing it after the restart keeps later resumes
        // from starting the service again.
        if (PlayerStreaming.INSTANCE.getNeedsToRestartService()) {
            PlayerStreaming.INSTANCE.startService(context);
            PlayerStreaming.INSTANCE.setNeedsToRestartService(false);
        }
        setPlayerListener();

        // Paired with the unregister in onPause, so headset events are handled only while the
        // activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, intentFilter);
    }

    // region Init Components and Setupers
    private void getSessionData() {
        // Each value is read from the session under a fixed key. Settings and radios are
        // dereferenced later, so they must be stored before this activity starts.
        settings = session.getObject("SETTINGS", Settings.class);
        radio = session.getObject("RADIO", Radio.class);
        radios = session.getList("RADIOS", Radio[].class);
    }

    private void setupSideBar() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nv);

        // Returning false leaves the tapped drawer item unhighlighted. The drawer closes after
        // every selection.
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    onClickItem(menuItem);
                    drawerLayout.closeDrawers();
                    return false;
                });

        String appName = getString(R.string.app_name);
        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(appName + " - v5.9.5");

        // The radio switcher entry is shown only when there is more than one radio; with one,
        // handleHomeClick acts as the exit path.
        navigationView.getMenu().findItem(R.id.side_radios).setVisible(radios.size() > 1);
    }

    private void setupAds() {
        adsLay = findViewById(R.id.ads_lay);
        adsImage = findViewById(R.id.ads_image);

        // Only adverts placed in "menu", of type "image" and with a non-empty link are shown. If
        // several match, each reloads the same image view and replaces the click listener, so the
        // last match wins.
        for (Advert adv : settings.getAdverts()) {
            if (adv.getLocal().equals("menu") && adv.getType().equals("image") && !adv.getLink().isEmpty()) {
                adsLay.setVisibility(View.VISIBLE);

                // Called after the layout is made visible, so the height check inside it can hide
                // the layout again on short screens.
                setupAdsImage();
                // Disk caching is off, so the advert image is not kept on disk between launches.
                Glide.with(context)
                        .load(adv.getValueAndroid())
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(adsImage);
                if (!adv.getLink().isEmpty()) {
                    adsLay.setOnClickListener(v -> showWebView("Anúncio", adv.getLink(), null));
                }
            }
        }
    }

    /**
     * Returns the default display height in pixels, measured the same way as in setupAdsImage.
     */
    public int getDisplayHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }


    private void setupAdsImage() {
        adsLay = findViewById(R.id.ads_lay);
        adsLayRl = findViewById(R.id.ads_lay_rl);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Measured in pixels on the default display. Only the height drives the sizing; the width
        // is just logged.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.d(TAG, "setupAds: width: " + width + " height: " + height);

        // Ad size grows with the screen height; the smallest screens hide it
        if (height < 1045) {
            adsLay.setVisibility(View.GONE);
        } else if (height < 1144) {
            // Example: a 1100-pixel-high display falls in this band and gets a 100 by 100 advert,
            // while 1200 lands in the next band at 200.
            adsLay.getLayoutParams().height = 100;
            adsImage.getLayoutParams().height = 100;
            adsImage.getLayoutParams().width = 100;
        } else if (height < 1250) {
            adsLay.getLayoutParams().height = 200;
            adsImage.getLayoutParams().height = 200;
            adsImage.getLayoutParams().width = 200;
        } else if (height < 1330) {
            adsLay.getLayoutParams().height = 300;
            adsImage.getLayoutParams().height = 300;
            adsImage.getLayoutParams().width = 300;
        } else if (height < 1465) {
            adsLay.getLayoutParams().height = 350;
            adsImage.getLayoutParams().height = 350;
            adsImage.getLayoutParams().width = 350;
        } else if (height < 1591) {
            // Displays 1591 pixels or taller match no branch and keep their existing layout sizes.
            adsLay.getLayoutParams().height = 500;
            adsImage.getLayoutParams().height = 500;
            adsImage.getLayoutParams().width = 500;
        }

    }

    private void setupBottombar() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Returning true marks the tapped bottom item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            onClickItem(menuItem);
            return true;
        });
    }
    //endregion

    //<editor-fold desc="Menu">
    private void onClickItem(MenuItem menuItem) {
        // The drawer and the bottom bar share this dispatcher. Each branch replaces the content
        // through managerFragment with a fixed tag, except side_radios and side_music, which go
        // through handleHomeClick or the music request flow.
        switch (menuItem.getItemId()) {
            // Side bar
            case R.id.side_wall:
                managerFragment(new MuralFragment(), "MURAL_FRAGMENT");
                break;
            case R.id.side_profile:
                // A stored COGNITO_USER map counts as being logged in; without it the profile item
                // opens the login screen instead.
                if (session.getMap("COGNITO_USER") != null) {
                    managerFragment(new PerfilFragment(), "FRAGMENT_PERFIL");
                } else {
                    managerFragment(new LoginFragment(), "FRAGMENT_LOGIN");
                }
                break;
            case R.id.side_programs:
                managerFragment(new ProgramacaoFragment(), "PROGRAM_FRAGMENT");
                break;
            case R.id.side_radios:
                handleHomeClick();
                break;
            case R.id.side_music:
                musicOrder();
                break;
            case R.id.side_promocoes:
                managerFragment(new PromocoesPagerFragment(), "PROMO_PAGER_FRAGMENT");
                break;
            // Bottom bar
            case R.id.bottom_news:
                managerFragment(new NoticiasFragment(), "FRAGMENT_NOTICIAS");
                break;
            case R.id.bottom_podcasts:
                managerFragment(new PodcastsCatFragment(), "PODCASTCAT_FRAGMENT");
                break;
            case R.id.bottom_contact:
                managerFragment(new SobreFragment(), "FRAGMENT_SOBRE");
                break;
            case R.id.bottom_home:
                managerFragment(new PlayerFragment(), "FRAGMENT_PLAYER");
                break;
            default:
                return;
        }
    }

    private void musicOrder() {
        // Same login test as the profile item. When logged out, confirming the dialog opens the
        // login fragment.
        if (session.getMap("COGNITO_USER") != null) {
            // The callbacks only report success or failure to the user.
            DialogMusicOrder.getInstance().showModal(context, session, accessPlayClient, new DialogMusicOrder.Callback() {
                @Override
                public void onSuccess() {
                    showModal("Pedido de música enviado com sucesso.");
                }

                @Override
                public void onError() {
                    showModal("Erro ao enviar pedido de música, tente novamente mais tarde");
                }
            });
        } else {
            showDialog("Você precisa estar logado para pedir uma música. Deseja fazer Login?", () -> managerFragment(new LoginFragment(), "FRAGMENT_LOGIN"));
        }
    }

    public void startSleep(long timeInMilliSeconds) {
        // The duration in milliseconds reaches TimerService as the "timer" extra. listenBundle
        // later offers to stop it through stopSleep.
        startService(new Intent(this, TimerService.class).putExtra("timer", timeInMilliSeconds));
    }

    public void stopSleep() {
        stopService(new Intent(this, TimerService.class));
    }


    //region SideBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_side, menu);
        // Applied again after the menu is inflated so the toolbar's overflow icon gets the themed
        // tint.
        setColors();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hamburger menu item
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the hardware back button.
                onBackPressed();
                return true;

            case R.id.top_right_menu: {
                // The drawer opens from the right edge, so opening and closing both use
                // Gravity.RIGHT. The keyboard is hidden on every toggle.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                hideKeyboard(this);
                break;
            }
        }
        return false;
    }
    //endregion

    //region Mini Player
    private void setupMiniPlayer() {
        miniPlayer = findViewById(R.id.mini_player);
        playMiniBtn = findViewById(R.id.play_mini_btn);
        // Play is handed to the shared player; the icon changes only when its state callback
        // reaches setMiniPlayerButtonState.
        playMiniBtn.setOnClickListener(v -> PlayerStreaming.INSTANCE.play());
        miniPlayer.setOnClickListener(v -> managerFragment(new PlayerFragment(), "FRAGMENT_PLAYER"));
        miniTxtRadio = findViewById(R.id.txt_mini_radio);
        // Without a stored radio, the name keeps whatever the layout sets.
        if (radio != null) {
            miniTxtRadio.setText(radio.getName());
        }
        miniTxtRadio.setSelected(true);
        miniTxtOuvindo = findViewById(R.id.txt_ouvindo);
        playLoading = findViewById(R.id.play_loading);
    }

    public void showMiniPlayer(Boolean show) {
        miniPlayer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMiniPlayerButtonState(int state) {
        // State 2 swaps the button for the spinner and 3 swaps it back. Any other value leaves
        // visibility alone and only refreshes the icon from isPlaying, re-tinting it with the
        // fonts colour stored under COLORS.
        switch (state) {
            case 2:
                playMiniBtn.setVisibility(View.GONE);
                playLoading.setVisibility(View.VISIBLE);
                break;
            case 3:
                playMiniBtn.setVisibility(View.VISIBLE);
                playLoading.setVisibility(View.GONE);
                break;
            default:
                // Match the icon to the playing state
                if (PlayerStreaming.INSTANCE.isPlaying()) {
                    playMiniBtn.setBackgroundResource(R.drawable.ic_pause_white);
                } else {
                    playMiniBtn.setBackgroundResource(R.drawable.ic_play_white);
                }
                Color colors = session.getObject("COLORS", Color.class);
                ColorsUtils.changeIconColor(playMiniBtn, colors.getFonts());
                ColorsUtils.changeProgressTextColor(session, playLoading);
        }
    }

    //endregion

    public void setTitulo(String titulo) {
        toolbar = setToolbar(titulo);
    }

    //<editor-fold desc="Back phone button logic">
    private void callFragmentToChangeBtnPlay(int state) {
        // Returns null when the player fragment is not currently added; in that case only the mini
        // player reflects the state.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_PLAYER");
        if (playerFragment != null) {
            playerFragment.setPlayerButtonState(state);
        }
    }
    private void callPodcastFragmentToPause() {
        PodcastsFragment podcastFragment = (PodcastsFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_PODCASTS");
        // Whenever the stream reports playing, an open podcasts fragment is told to pause its own
        // playback.
        if (podcastFragment != null && PlayerStreaming.INSTANCE.isPlaying()) {
            podcastFragment.pausePodcast();
        }
    }

    public void handleHomeClick() {
        // With one radio or none there is nothing to switch to, so this becomes the exit path.
        // Otherwise HomeActivity opens with a marker of where it came from, and this activity
        // finishes and releases the player.
        if (radios.size() <= 1) {
            handleFinishApp();
        } else {
            startActivity(new Intent(context, HomeActivity.class).putExtra("PREVIOUS_ACTIVITY", "MAIN_ACTIVITY"));
            finish();
            PlayerStreaming.INSTANCE.release();
        }
    }

    //region Intern Fragments
    @Override
    public void onBackPressed() {
        // Every attached BaseFragment is handled: the player fragment triggers handleHomeClick,
        // and any other gets its own onBackPressedOnFrag. super.onBackPressed is never called.
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            if(tab instanceof BaseFragment) {
                if (tab.getTag().equals("FRAGMENT_PLAYER")) {
                    handleHomeClick();
                } else {
                    ((BaseFragment) tab).onBackPressedOnFrag();
                }
            }
        }
    }
    //endregion

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch keeps this and the repeat in onDestroy from failing.
            unregisterReceiver(headSetReceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the shared player when the activity goes away.
        PlayerStreaming.INSTANCE.release();
        try {
            unregisterReceiver(headSetReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    private void setColors() {
        btnMenu = findViewById(R.id.btnMenu);
        btnBack = findViewById(R.id.btnBack);

        // Colours come from the settings read at creation. Each group below is applied only when
        // its string is non-empty; otherwise the views keep their defaults.
        Color colors = settings.getColor();

        //Background
        if (!colors.getDegradeTop().isEmpty() && !colors.getDegradeBottom().isEmpty()) {
            // Both gradient ends must be set. The drawer background then fades from top to bottom
            // between them with square corners.
            int degTop = ColorsUtils.toHex6(colors.getDegradeTop());
            int degBottom = ColorsUtils.toHex6(colors.getDegradeBottom());

            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{degTop, degBottom});
            gradient.setCornerRadius(0f);
            drawerLayout.setBackground(gradient);
        }

        //Icons
        if (!colors.getIcons().isEmpty()) {
            bottomNavigationView.setItemIconTintList(ColorStateList.valueOf(ColorsUtils.toHex6(colors.getIcons())));
            navigationView.setItemIconTintList(ColorStateList.valueOf(ColorsUtils.toHex6(colors.getIcons())));
            btnMenu.setColorFilter(ColorsUtils.toHex6(colors.getIcons()));

            toolbar.setOverflowIcon(ColorsUtils.setTint(getDrawable(R.drawable.ic_menu), 0));
            toolbar.getNavigationIcon().setColorFilter(ColorsUtils.toHex6(colors.getIcons()), PorterDuff.Mode.SRC_ATOP);
        } else {
            // With no icon colour, the overflow icon falls back to the app's text colour.
            toolbar.setOverflowIcon(ColorsUtils.setTint(getDrawable(R.drawable.ic_menu), getResources().getColor(R.color.colorText)));
        }

        // Fonts
        if (!colors.getFonts().isEmpty()) {
            bottomNavigationView.setItemTextColor(ColorStateList.valueOf(ColorsUtils.toHex6(colors.getFonts())));
            navigationView.setItemTextColor(ColorStateList.valueOf(ColorsUtils.toHex6(colors.getFonts())));
            txtVersion.setTextColor(ColorsUtils.toHex6(colors.getFonts()));
            miniTxtRadio.setTextColor(ColorsUtils.toHex6(colors.getFonts()));
            miniTxtOuvindo.setTextColor(ColorsUtils.toHex6(colors.getFonts()));
            ColorsUtils.changeColor(playMiniBtn, colors.getFonts());

        }

        //Menu
        if (!colors.getMenu().isEmpty()) {
            bottomNavigationView.setItemBackground(new ColorDrawable(ColorsUtils.toHex6(colors.getMenu())));
            navigationView.setBackgroundColor(ColorsUtils.toHex6(colors.getMenu()));
            // The menu colour is also used for the status bar.
            getWindow().setStatusBarColor(ColorsUtils.toHex6(colors.getMenu()));
        }

        //Player
        if (!colors.getPlayer().isEmpty()) {
            miniPlayer.setBackgroundColor(ColorsUtils.toHex6(colors.getPlayer()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; the hashes go only to the debug log.
        getKeyHash();
    }

    public String getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // For each signing signature, the SHA digest of its bytes is Base64-encoded and logged
            // under the KeyHash tag. Lookup failures are ignored.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", sign);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    private void handleFinishApp() {
        // Example: the first call shows the toast and sets the count to 1, and the next call
        // reaches finishAffinity, closing every activity in the task.
        if (backButtonCount >= 1) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Pressione novamente para sair", Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }

    private class HeadSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The value is -1 when the extra is missing, which matches neither branch.
                int state = intent.getIntExtra("state", -1);

                // Only transitions are acted on, so a repeated 0 or 1 does nothing. Playback is
                // paused only if it is running at the moment of unplug.
                if (headsetConnected && state == 0) {
                    headsetConnected = false;
                    if (PlayerStreaming.INSTANCE.isPlaying()) {
                        PlayerStreaming.INSTANCE.pause();
                    }

                } else if (!headsetConnected && state == 1) {
                    headsetConnected = true;
                }
            }
        }
    }

}
