/*
 * Displays a screenshot loaded from a file over the game, with buttons to save it, share it or
 * close it. The caller sets the public fields before the fragment is added or shown, and show()
 * reads them both on view creation and whenever the fragment becomes visible again. Each button
 * hides the fragment and then runs the matching Java2C callbacks on the GL thread through
 * GameManager. The fragment is hidden rather than removed, so one instance is reused across
 * screenshots.
 */
package shell.support;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brimemex.flzj.R;

import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class FragmentGameScreenshot extends Fragment {
    /**
     * Tag under which GameCosService adds the fragment and later finds it again.
     */
    public static final String FRAGMENT_TAG = "screenshot_fragment";

    /**
     * Image file path decoded by getBitMap every time show() runs.
     */
    public String path = "";

    public int titleType;

    public String titleText = "";

    /**
     * Together with titleType, selects which of the upload and title views show() makes visible.
     */
    public boolean needUpLoad;

    /**
     * Assigned in show(), so it stays null until the view has been created.
     */
    private TextView autoCloseCountDownText;

    RelativeLayout relativeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.game_fragment_screenshot, container, false);
        show();
        return relativeLayout;
    }

    /**
     * Binds the image and the button listeners, then sets visibility: needUpLoad with titleType 0
     * shows the title, needUpLoad with any other titleType shows the upload button, and needUpLoad
     * false hides both. The close and share buttons are not changed here.
     */
    private void show() {
        Bitmap bitmap = getBitMap();
        ImageView imageView = relativeLayout.findViewById(R.id.screenshot_image);
        imageView.setImageBitmap(bitmap);
        ImageView imageViewClose = relativeLayout.findViewById(R.id.sc_image_close);
        imageViewClose.setOnClickListener(closeBtnListen);
        ImageView imageViewUpSave = relativeLayout.findViewById(R.id.sc_icon_up_save);
        imageViewUpSave.setOnClickListener(upLoadBtnListen);
        TextView textViewUpSave = relativeLayout.findViewById(R.id.sc_text_up_save);
        ImageView imageViewShareFriend = relativeLayout.findViewById(R.id.sc_icon_share_friend);
        imageViewShareFriend.setOnClickListener(shareFriendBtnListen);
        TextView textViewShareFriend = relativeLayout.findViewById(R.id.sc_text_share_friend);
        ImageView imageViewGongXi = relativeLayout.findViewById(R.id.sc_image_gongxi);
        TextView textTitle = relativeLayout.findViewById(R.id.sc_text_title_name);
        autoCloseCountDownText = relativeLayout.findViewById(R.id.sc_auto_close_count_down);
        if (needUpLoad) {
            if (titleType == 0) {
                imageViewUpSave.setVisibility(View.GONE);
                textViewUpSave.setVisibility(View.GONE);
                imageViewGongXi.setVisibility(View.VISIBLE);
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(titleText);

                // In the titleType 0 case, the save callback runs straight away on the GL thread
                // without waiting for a tap.
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Java2C.onSaveToAlbumClicked();
                    }
                });
            } else {
                imageViewGongXi.setVisibility(View.GONE);
                textTitle.setVisibility(View.GONE);
                imageViewUpSave.setVisibility(View.VISIBLE);
                textViewUpSave.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewUpSave.setVisibility(View.GONE);
            textViewUpSave.setVisibility(View.GONE);
            imageViewGongXi.setVisibility(View.GONE);
            textTitle.setVisibility(View.GONE);
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the path cannot be decoded, for example an empty
     * path, and the ImageView then shows no image.
     */
    private Bitmap getBitMap() {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Hides the fragment first, then on the GL thread reports the save and after it the close, in
     * that order.
     */
    private View.OnClickListener upLoadBtnListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().beginTransaction().hide(FragmentGameScreenshot.this).commit();
            GameManager.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.onSaveToAlbumClicked();
                    Java2C.onPhotoShowCloseClicked();
                }
            });
        }
    };

    /**
     * Same steps as the upload button, but reports a share instead of a save before the close.
     */
    private View.OnClickListener shareFriendBtnListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().beginTransaction().hide(FragmentGameScreenshot.this).commit();
            GameManager.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.onShareToFriendClicked();
                    Java2C.onPhotoShowCloseClicked();
                }
            });
        }
    };

    private View.OnClickListener closeBtnListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().beginTransaction().hide(FragmentGameScreenshot.this).commit();
            GameManager.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.onPhotoShowCloseClicked();
                }
            });
        }
    };

    /**
     * A hidden fragment that is shown again re-runs show(), so the fields updated by
     * GameCosService.showImage apply to the reused view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            show();
        }
    }

    /**
     * Must only be called after onCreateView has run, because autoCloseCountDownText is null
     * before that and setText would throw.
     */
    public void setAutoCloseCountDown(String time) {
        autoCloseCountDownText.setText(time);
    }

    /**
     * Same steps as the close button, for callers that close the screenshot from code.
     */
    public void closeScreenShotImage() {
        getFragmentManager().beginTransaction().hide(FragmentGameScreenshot.this).commit();
        GameManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Java2C.onPhotoShowCloseClicked();
            }
        });
    }
}
