/*
 * Provides a header bar that inflates a named layout into itself and finds the back, close and
 * title views by resource name. It routes the back and close clicks to a ClickHeadListener and a
 * click on the whole bar to an OnClickHeaderListener. Listeners are read only at click time and
 * are null-checked, so they may be set or replaced at any point after construction.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;

public class SdkHeadTitleView extends RelativeLayout {
    private static final String TAG = "SdkHeadTitleView---";
    ImageView mNavBackView;
    ImageView mNavCloseView;
    TextView mHeadTitleView;
    ClickHeadListener clickHeadListener;
    OnClickHeaderListener onClickHeaderListener;

    public SdkHeadTitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the back
     * button.
     */
    public void setLeftVisibility(int leftVisibility) {
        mNavBackView.setVisibility(leftVisibility);
    }

    public void setRightVisibility(int rightVisibility) {
        mNavCloseView.setVisibility(rightVisibility);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this. Every field lookup depends on the inflate call placing the
     * layout's children inside this view first.
     */
    private void init(Context context) {
        // With attachToRoot set to true, inflate returns the root it attached to, which is this
        // view. That makes the cast valid and means the bar-wide click listener lands on this view
        // itself.
        SdkHeadTitleView indexGameView = (SdkHeadTitleView) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_head_title_view"), this,true);
        mNavBackView= findViewById(ResourceHelper.getId(context,"global_head_nav_back"));
        mNavCloseView= findViewById(ResourceHelper.getId(context,"global_head_nav_close"));
        mHeadTitleView= findViewById(ResourceHelper.getId(context,"global_head_title"));
        // Clicks on the back and close icons are consumed by their own listeners, so they do not
        // also reach the bar-wide OnClickHeaderListener.
        mNavBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickHeadListener!=null){
                    clickHeadListener.clickNavBack();
                }
            }
        });
        mNavCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickHeadListener!=null){
                    clickHeadListener.clickNavClose();
                }
            }
        });

        indexGameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickHeaderListener!=null){
                    onClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public interface OnClickHeaderListener{
        void onClickHeader();
    }

    /**
     * Setting any text, including an empty one, forces the title visible.
     */
    public void setTitleText(String text) {
        // Logs the title's visibility before the change, followed by the new text.
        Logger.log(mHeadTitleView.getVisibility()+"\n++++++"+text);
        mHeadTitleView.setText(text);
        mHeadTitleView.setVisibility(VISIBLE);
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }
    public    interface ClickHeadListener{
        void  clickNavBack();
        void  clickNavClose();
    }

    /**
     * Holds the listener given to the setter below. Nothing in this class calls it.
     */
    ClickActivityRecordListener clickActivityRecordListener;
    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }

    public interface ClickActivityRecordListener{
        void clickActivityRecord();
    }
}
