/*
 * Plays a video from a URL passed in the arguments, inside a VideoView. A MediaController is
 * toggled by tapping the root view, and a progress bar shows until the video is prepared or fails.
 * Whether playback may start depends on CheckNet.getNetType(): type 0 asks first in a dialog that
 * cannot be cancelled, type 1 prepares without asking, and anything else shows a no-network toast.
 * canPlayer gates resuming: onPause saves the position and pauses, onResume starts again and seeks
 * back, and onStop stops playback.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoFragment extends BaseTitleFragment {
    VideoView videoView;
    View rootView;
    ProgressBar progressBar;

    private MediaController mediaController;
    private int currentPosition;
    private String title;
    /**
     * Set to true only once a URI has been given to the VideoView; onResume starts playback only
     * while it is true.
     */
    private boolean canPlayer;


    public static VideoFragment newInstance(String title, String url) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initSomething() {
        canPlayer = false;//网络不可用时，onResume中不进行播放
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without arguments nothing is set up and canPlayer stays false, so onResume never
            // plays anything.
            return;
        }
        title = arguments.getString("title");
        mediaController = new MediaController(getContext());
        String url = arguments.getString("url");
        Uri uri = Uri.parse(url);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(mp -> progressBar.setVisibility(View.GONE));
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            GoodToast.show(R.string.player_failure);
            return true;
        });
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);//播放完成后回到开头
            // After rewinding, the controls are shown so they stay reachable when playback ends.
            if (!mediaController.isShowing()) {
                mediaController.show();
            }
        });
        int netType = CheckNet.getNetType();
        if (netType == 0) {//手机网络，提示用户是否播放
            new GoodDialog(getContext()).setTip(getString(R.string.mobile_network_player_tip))
                    .setOnClickListener(new IGoodDialogOnClickListener() {
                        @Override
                        public void onCancel() {
                            //当点击取消时，退出播放
                            popBackStack();
                        }

                        @Override
                        public void onConfirm() {
                            // Playback starts here, and canPlayer is set so a later onResume can
                            // resume after a pause.
                            progressBar.setVisibility(View.VISIBLE);
                            canPlayer = true;
                            videoView.setVideoURI(uri);
                            videoView.start();
                        }
                    }).setCancelable(false).show();
        } else if (netType == 1) {//wifi网络，直接播放
            // Unlike the mobile branch, start is not called here. Playback begins when onResume
            // sees canPlayer true and the view not playing.
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoURI(uri);
            canPlayer = true;
        } else {//网络不可用
            canPlayer = false;
            GoodToast.show(R.string.net_unable);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragemnt_video;
    }

    @Override
    protected String setTitleText() {
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "--------****************-------  ------  onResume: ");
        // start then seekTo(currentPosition) returns to where onPause left off. currentPosition is
        // 0 before the first pause, so the first resume plays from the beginning.
        if (canPlayer && !videoView.isPlaying()) {
            videoView.start();
            videoView.seekTo(currentPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing so that onResume can seek back to it.
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
        Log.i("TAG", "onPause: currentPosition " + currentPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped whenever the fragment is no longer visible. onResume decides on
        // restarting from canPlayer and isPlaying alone.
        videoView.stopPlayback();
    }

    /**
     * A tap on the root view toggles the controls. When shown this way they hide on their own
     * after 5000 ms.
     */
    void onClick() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show(5000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
