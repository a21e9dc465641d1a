/*
 * Main radio player screen. It greets the logged-in user, shows the station logo and announcement,
 * an optional player ad, and play/pause controls, plus buttons for share, live video, sleep timer,
 * wall and song likes. onCreate reads Settings from the session and builds the logo URL, and
 * setFragmentView wires the views in a fixed order. Now-playing text comes from an RDS endpoint
 * through Retrofit and is refreshed every 30 s on handler; onDestroyView stops that refresh
 * through handler and rdsCall. A like is posted through AccessPlayClient on an IO thread, with the
 * result handled on the main thread. Its like/unlike value alternates through likedMusic.
 */
package br.com.cyroto.bomsucesso.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.activities.VideoStreamingActivity;
import br.com.cyroto.bomsucesso.activities.YoutubeActivity;
import br.com.cyroto.bomsucesso.fragments.login.LoginFragment;
import br.com.cyroto.bomsucesso.fragments.wall.MuralFragment;
import br.com.cyroto.bomsucesso.helpers.ColorsUtils;
import br.com.cyroto.bomsucesso.helpers.ExtUtilsKt;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.models.ResponseMsg;
import br.com.cyroto.bomsucesso.models.listener.Listener;
import br.com.cyroto.bomsucesso.models.radio.Advert;
import br.com.cyroto.bomsucesso.models.radio.Settings;
import br.com.cyroto.bomsucesso.models.rds.RDS;
import br.com.cyroto.bomsucesso.models.social.LikeSong;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;
import br.com.cyroto.bomsucesso.service.Retrofit.Requests;
import br.com.cyroto.bomsucesso.views.DialogOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint(BaseFragment.class)
public class PlayerFragment extends Hilt_PlayerFragment {

    private static String TAG = "br.com.cyroto.bomsucesso.fragments.PlayerFragment";

    @Inject
    Sessao session;
    @Inject
    AccessPlayClient accessPlayClient;
    @Inject
    Requests request;
    private View viewParent;
    private Button shareBtn, alarmBtn, likeBtn, rdsBtn, wallBtn, youtubeBtn, playPauseBtn;
    private ImageView logo;
    private TextView txtRDS, txtYoutube, txtAnnouncement;
    /**
     * Carries only the 30 s RDS refresh; onDestroyView clears everything pending on it.
     */
    Handler handler = new Handler();
    private String logoUrl;
    private Settings settings;
    /**
     * Raw map read from "COGNITO_USER" in setupTitle; its "name" entry feeds the greeting and
     * sendLike, and its "email" entry decides whether sendLike treats the user as logged in.
     */
    private Map userInfo;
    /**
     * Sent as the like flag and flipped after each successful post, so consecutive taps alternate
     * like and unlike. The first tap, and the first after each RDS refresh, is a like.
     */
    private boolean likedMusic = true;
    private Context context;
    private ProgressBar progressLike, playLoading;
    /**
     * Latest RDS body, null until the first response with a body arrives; sendLike refuses to post
     * while it is null.
     */
    private RDS rds;
    /**
     * Most recent RDS request, kept so onDestroyView can cancel it.
     */
    private Call<RDS> rdsCall;
    /**
     * Time of the last accepted YouTube tap, in elapsedRealtime milliseconds, used to ignore quick
     * repeat taps.
     */
    private long mLastClickTime = 0;

    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the fragment is started. A grant opens the sleep dialog, and a denial only shows a toast.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    didTouchSleep();
                } else {
                    Toast.makeText(context, "Permissões negadas", Toast.LENGTH_SHORT).show();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.settings = session.getObject("SETTINGS", Settings.class);

        // Example: with radio id 12 and logo "logo.png", this is the media_host string followed by
        // "radios/12/app/logo.png".
        this.logoUrl = getString(R.string.media_host) + "radios/" + settings.getRadioId() + "/app/" + settings.getLogo();
    }

    @Nullable
    @Override
    public View setFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        setupTitle();

        // initViews must run first: setupAds, setFragmentSize, performActions and changeColors all
        // use the views it finds.
        initViews(view);

        setupAds(view);

        // Runs after setupAds because the height it picks depends on the ad layout's visibility,
        // which setupAds may have changed.
        setFragmentSize(view);

        performActions();

        changeColors();

        // This screen has the full controls, so the mini player is hidden here.
        getParent().showMiniPlayer(false);

        // Starts the RDS refresh loop, which then reschedules itself through runTheadLoop.
        setRDS();

        return view;
    }

    private void setupTitle() {
        userInfo = session.getMap("COGNITO_USER");
        if (userInfo != null && userInfo.get("name") != null) {
            // The regex drops everything from the first space, so a name "X Y Z" gives the title
            // "Olá, X".
            getParent().setTitulo("Olá, " + userInfo.get("name").toString().replaceAll(" .*", ""));
        } else {
            getParent().setTitulo("");
        }
    }

    private void initViews(View view) {
        viewParent = view.findViewById(R.id.parent_view);

        logo = view.findViewById(R.id.logo_player);
        // Skipping Glide's disk cache means the logo is not served from an old disk copy kept for
        // the same URL.
        Glide.with(context).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(logo);

        playPauseBtn = view.findViewById(R.id.play_btn);
        // Play only calls the shared PlayerStreaming instance; the icon is updated later through
        // setPlayerButtonState.
        playPauseBtn.setOnClickListener(v -> PlayerStreaming.INSTANCE.play());

        txtRDS = view.findViewById(R.id.txt_rds);

        txtAnnouncement = view.findViewById(R.id.txt_announcement);
        txtAnnouncement.setText(settings.getAnnouncement());
        // setSelected(true) is what lets a marquee TextView scroll. This uses a new Handler rather
        // than handler, so onDestroyView does not cancel it.
        new Handler().postDelayed(() -> txtAnnouncement.setSelected(true),500);

        shareBtn = view.findViewById(R.id.share_btn);

        youtubeBtn = view.findViewById(R.id.youtube_btn);
        txtYoutube = view.findViewById(R.id.txt_youtube);

        alarmBtn = view.findViewById(R.id.alarm_btn);
        wallBtn = view.findViewById(R.id.wall_btn);
        likeBtn = view.findViewById(R.id.like_btn);
        rdsBtn = view.findViewById(R.id.btn_rds);
        progressLike = view.findViewById(R.id.progress_like);

        playLoading = view.findViewById(R.id.play_loading);
    }

    /**
     * Heights are in pixels. For example, a display height of 2000 gives 1540 with the ad shown
     * and 1740 without it. Any height of 1480 or less gets a fixed 1170, whether or not the ad is
     * shown.
     */
    private void setFragmentSize(View view) {
        ConstraintLayout adsLay = view.findViewById(R.id.ads_lay);

        int deviceHeight = getParent().getDisplayHeight();
        if (deviceHeight > 1480 && adsLay.getVisibility() == View.VISIBLE) { //Com Ads
            ViewGroup.LayoutParams params = viewParent.getLayoutParams();
            params.height = (deviceHeight - 460);
        } else if (deviceHeight > 1480 && adsLay.getVisibility() != View.VISIBLE) { //Sem Ads
            ViewGroup.LayoutParams params = viewParent.getLayoutParams();
            params.height = (deviceHeight - 260);
        } else { //Tela menor
            ViewGroup.LayoutParams params = viewParent.getLayoutParams();
            params.height = 1170;
        }
    }

    /**
     * Shows a player ad and records the home ad in the session for use elsewhere. Each advert is
     * checked against both rules. A later match replaces the image, the click listener and the
     * stored home ad, so the last matching advert wins.
     */
    private void setupAds(View view) {
        ConstraintLayout adsLay = view.findViewById(R.id.ads_lay);
        ImageView adsImg = view.findViewById(R.id.ads_image);

        List<Advert> adverts = settings.getAdverts();

        if (adverts.isEmpty()) {
            // With no adverts at all, a stored home ad is dropped only if it was saved for this
            // same radio, so another radio's entry is left alone.
            if (settings.getRadioId().equals(session.get("adsHomeRadio"))) {
                session.setObject("adsHome", null);
                session.setValue("adsHomeRadio", null);
            }
        } else {
            for (Advert advert : adverts) {
                if (advert.getLocal().equals("player") && advert.getType().equals("image") && !advert.getLink().isEmpty()) {
                    adsLay.setVisibility(View.VISIBLE);
                    Glide.with(context).load(advert.getValueAndroid()).diskCacheStrategy(DiskCacheStrategy.NONE).into(adsImg);

                    if (!advert.getLink().isEmpty()) {
                        adsLay.setOnClickListener(v -> {
                            if (!Utils.internetIsConnected(context))
                                return;

                            getParent().showWebView("Anúncio", advert.getLink(), null);
                        });
                    }

                } if (advert.getLocal().equals("home") && advert.getType().equals("image")) {
                    session.setObject("adsHome", advert);
                    session.setValue("adsHomeRadio", settings.getRadioId());
                }

            }

            // When filterHomeAdverts returns nothing, both session entries are cleared, even if
            // the loop above just stored one.
            if (ExtUtilsKt.filterHomeAdverts(adverts).isEmpty()) {
                session.setObject("adsHome", null);
                session.setValue("adsHomeRadio", null);
            }
        }
    }

    private void performActions() {

        youtubeBtn.setOnClickListener(v -> {
            // Example: a tap accepted at 5000 ms makes a tap at 5600 ms be ignored, while one at
            // 6100 ms is accepted.
            if ( SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            clickYoutube();
        });

        shareBtn.setOnClickListener(v -> Utils.showShare(context, session));

        alarmBtn.setOnClickListener(v -> {
            // The sleep timer is offered only while the stream is playing; otherwise a modal
            // explains it is already paused.
            if (PlayerStreaming.INSTANCE.isPlaying())
                onRequest();
            else
                getParent().showModal("O streaming já se encontra pausado.");
        });

        wallBtn.setOnClickListener(v -> getParent().managerFragment(new MuralFragment(), "MURAL_FRAGMENT"));

        likeBtn.setOnClickListener(v -> sendLike());

    }

    /**
     * State 2 swaps the button for the loading spinner and returns without updating the icon.
     * State 3 shows the button again. Any other value leaves visibility unchanged and only
     * refreshes the icon.
     */
    public void setPlayerButtonState(int state) {

        switch (state) {
            case 2:
                playPauseBtn.setVisibility(View.GONE);
                playLoading.setVisibility(View.VISIBLE);
                return;
            case 3:
                playLoading.setVisibility(View.GONE);
                playPauseBtn.setVisibility(View.VISIBLE);
                break;

        }
        checkStateOfPlayer();
    }

    /**
     * Picks pause or play from PlayerStreaming.isPlaying, then reapplies session colors to the
     * swapped drawable and to the spinner.
     */
    private void checkStateOfPlayer() {
        if (PlayerStreaming.INSTANCE.isPlaying())
            playPauseBtn.setBackgroundResource(R.drawable.ic_pause);
        else
            playPauseBtn.setBackgroundResource(R.drawable.ic_play);

        ColorsUtils.changeIconColor(session, playPauseBtn);
        ColorsUtils.changeProgressColor(session, playLoading);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback may have changed while the screen was away, so the buttons are resynced with
        // the player's current state.
        setPlayerButtonState(PlayerStreaming.INSTANCE.getState());
    }

    /**
     * Stops the RDS polling, which the next view starts again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (rdsCall != null)
            rdsCall.cancel();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void changeColors() {
        ColorsUtils.changeIconColor(session, shareBtn);
        ColorsUtils.changeIconColor(session, youtubeBtn);
        ColorsUtils.changeIconColor(session, likeBtn);
        ColorsUtils.changeIconColor(session, alarmBtn);
        ColorsUtils.changeIconColor(session, wallBtn);
        ColorsUtils.changeIconColor(session, rdsBtn);
        ColorsUtils.changeIconColor(session, playPauseBtn);
        ColorsUtils.changeTextViewColor(session, txtYoutube);
    }

    private void setRDS() {
        if (!Utils.internetIsConnected(context))
            return;

        // Only the first channel's RDS address is used. If it is empty, no request is made and the
        // refresh loop never starts.
        String rds = settings.getChannels().get(0).getRds();
        if (!rds.isEmpty())
            (rdsCall = request.getRDS(rds)).enqueue(new Callback<RDS>() {
                @Override
                public void onResponse(@NonNull Call<RDS> call, @NonNull Response<RDS> response) {
                    if (response.body() != null) {
                        PlayerFragment.this.rds = response.body();
                        // The text becomes "title - artist", taken from the musicaPlay entry of
                        // the response.
                        String songTitle = PlayerFragment.this.rds.getMusicaPlay().getTitulo();
                        String songArtist = PlayerFragment.this.rds.getMusicaPlay().getInterprete();

                        txtRDS.setText(songTitle + " - " + songArtist);

                        // Each response with a body schedules the next fetch 30 s later. A
                        // failure, an empty body, lost connectivity or leaving the screen ends the
                        // polling.
                        runTheadLoop();
                    }

                }

                @Override
                public void onFailure(@NonNull Call<RDS> call, @NonNull Throwable t) {
                    // onDestroyView cancels the call, and that cancellation also arrives here, so
                    // the error toast is skipped for it.
                    if (!call.isCanceled())
                        Toast.makeText(context, getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * After 30 s, fetches RDS again and resets the like icon to its outline, and the next tap to a
     * like, for the next song.
     */
    private void runTheadLoop() {
        handler.postDelayed(() -> {

            setRDS();
            likedMusic = true;
            likeBtn.setBackgroundResource(R.drawable.ic_like);
            ColorsUtils.changeIconColor(session, likeBtn);

        }, 30000L);
    }

    /**
     * Needs a connection, a logged-in user and a loaded RDS, in that order. Only after the login
     * check is the like button replaced by a spinner, and every later path puts the button back.
     */
    private void sendLike() {
        ColorsUtils.changeProgressColor(session, progressLike);

        // The progress color is set before this check, so it is applied even when the method
        // returns here with no request.
        if (!Utils.internetIsConnected(context))
            return;

        //Verify if user is login
        if (userInfo == null || userInfo.get("email") == null) {
            getParent().showDialog("Você precisa estar logado para curtir uma música. Deseja fazer Login?", () -> getParent().managerFragment(new LoginFragment(), "FRAGMENT_LOGIN"));
            return;
        }

        likeBtn.setVisibility(View.GONE);
        progressLike.setVisibility(View.VISIBLE);

        if (rds == null) {
            likeBtn.setVisibility(View.VISIBLE);
            progressLike.setVisibility(View.GONE);
            Toast.makeText(context, "Erro ao curtir música, RDS não carregou corretamente", Toast.LENGTH_LONG).show();
            return;
        }

        // The radio id comes from the session's "RADIO_ID" value, not from settings, and the same
        // value goes into both the request path and the body.
        String radioId = session.get("RADIO_ID");
        Listener listener = new Listener();
        listener.setId(userInfo.get("email").toString());
        listener.setName((String) userInfo.get("name"));

        LikeSong song = new LikeSong();
        song.setNameMusic(rds.getMusicaPlay().getTitulo());
        song.setLike(likedMusic);
        song.setRadioId(radioId);
        song.setListener(listener);

        // fromCallable wraps the blocking client call, which then runs on the IO scheduler. The
        // result is delivered on the main thread, and the subscription is kept in the inherited
        // disposables container.
        Observable<ResponseMsg> observable = Observable.fromCallable(()-> accessPlayClient.radioidFavoriteSongPost(radioId, song));

        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseMsg>() {
                    @Override
                    public void onNext(@NonNull ResponseMsg chamada) {
                        likeBtn.setVisibility(View.VISIBLE);
                        progressLike.setVisibility(View.GONE);
                        // Any status other than "success" restores the button but leaves the icon
                        // and likedMusic unchanged, so the next tap sends the same value again.
                        if (chamada.getStatus() != null && chamada.getStatus().equals("success")) {
                            // Example: the first tap sends like=true, shows the filled icon and
                            // sets likedMusic to false. The next tap sends false, shows the
                            // outline and sets it back to true.
                            likeBtn.setBackgroundResource(likedMusic ? R.drawable.ic_like_filled : R.drawable.ic_like);
                            ColorsUtils.changeIconColor(session, likeBtn);
                            likedMusic = !likedMusic;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        likeBtn.setVisibility(View.VISIBLE);
                        progressLike.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }
    /**
     * The chosen key is in minutes, and startSleep receives milliseconds. For example, 30 becomes
     * 1,800,000.
     */
    private void didTouchSleep() {
        new DialogOptions()
                .showModal(context,
                        "Selecione o tempo restante para dormir:", "", getOpcoes(),
                        minutes -> getParent().startSleep(minutes * 60000L));
    }

    /**
     * Keys are minutes, which didTouchSleep turns into the milliseconds startSleep takes, and
     * values are the labels. LinkedHashMap keeps this display order.
     */
    private LinkedHashMap<Integer, String> getOpcoes() {
        LinkedHashMap<Integer, String> opcoes = new LinkedHashMap<>();
        opcoes.put(1, "00:01");
        opcoes.put(30, "00:30");
        opcoes.put(60, "01:00");
        opcoes.put(90, "01:30");
        opcoes.put(120, "02:00");
        opcoes.put(150, "02:30");
        opcoes.put(180, "03:00");
        opcoes.put(210, "03:30");
        opcoes.put(240, "04:00");
        return opcoes;
    }

    private void clickYoutube() {
        if (!Utils.internetIsConnected(context))
            return;

        // Uses the first channel's video address. An ".m3u8" address opens VideoStreamingActivity
        // and any other opens YoutubeActivity. The audio stream is paused first in both cases.
        String videoURL = settings.getChannels().get(0).getStreamingVideo();
        if (videoURL != null) {

            PlayerStreaming.INSTANCE.pause();

            if (videoURL.contains(".m3u8"))
                startActivity(new Intent(getParent(), VideoStreamingActivity.class).putExtra("URL_VIDEO", videoURL));
            else
                startActivity(new Intent(getParent(), YoutubeActivity.class).putExtra("URL_YOUTUBE", videoURL).putExtra("TITLE_VIDEO", "Vídeo ao vivo"));
        }
        else {
            getParent().showModal("A emissora não disponibilizou nenhum link de vídeo ao vivo.");
        }
    }

    private void onRequest () {
        // From Android 13, showing notifications needs the POST_NOTIFICATIONS runtime permission,
        // so the dialog waits for the launcher's result. Older versions open it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            didTouchSleep();
        }
    }

}
