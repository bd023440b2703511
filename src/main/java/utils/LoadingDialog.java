/*
 * Shows a dialog with an animated image and a caption that can be cancelled by touching outside
 * it. The constructor only stores the caption and the drawable id. onCreate then inflates the
 * layout, sets the image, starts its frame animation after a 100 ms post and makes the window
 * background transparent.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myapplication.R;

public class LoadingDialog extends Dialog {

    private final String mLoadingTitle;
    private final int animationId;
    /**
     * Assigned only in onCreate, so it stays null until the dialog is first created.
     */
    private AnimationDrawable mAnimation;

    /**
     * animationId is a drawable resource id. It must inflate to an AnimationDrawable or the cast in
     * onCreate fails.
     */
    public LoadingDialog(Context context, String loadingTitle, int animationId) {
        super(context);
        mLoadingTitle = loadingTitle;
        this.animationId = animationId;
        //点击外面可取消
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        ImageView loadingImg = findViewById(R.id.loadingIv);
        loadingImg.setImageResource(animationId);
        mAnimation = (AnimationDrawable) loadingImg.getDrawable();
        // The start runs 100 ms later on the image view's message queue rather than inside
        // onCreate itself.
        loadingImg.postDelayed(mAnimation::start, 100);
        TextView loadingTv = findViewById(R.id.loadingTv);
        loadingTv.setText(mLoadingTitle);
        // 设置窗口背景为透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}
