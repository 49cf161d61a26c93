/*
 * Shows a full-width introduction image from the app assets under a title bar whose back button
 * closes the screen. Before the shared ImageLoader loads the asset, the image view is sized to the
 * screen width and to a height that keeps a 1690:640 height-to-width ratio. The loader caches the
 * image in memory and on disk.
 */
package hk.taldazo.oem.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.oem.R;
import hk.taldazo.oem.util.ImageLoaderUtils;

public class DialIntroduceActivity extends Activity implements View.OnClickListener{
    
    // UI Declaration
    // ===============
    private View topLayout;
    private ImageButton btn_back;
    private TextView tv_title;
    private ImageLoader mImageLoader;
    private DisplayImageOptions displayImageOptions;
    private ImageView iv_content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_introduce_layout);
        topLayout = findViewById(R.id.top_layout);
        btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
        tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.dial_introduce));
        btn_back.setOnClickListener(this);
        mImageLoader = ImageLoaderUtils.getImagerLoader(this);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        iv_content = (ImageView) findViewById(R.id.iv_content);
        String imageUri = "assets://dial_introduce.png";
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        int imageHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
        // Integer arithmetic: for a 720-pixel width, 720 * 1690 = 1216800, and dividing by 640
        // gives 1901. A width of 0 or less keeps the screen height instead.
        if (screenWidth > 0)
            imageHeight = screenWidth * 1690 / 640;
        // The computed sizes are written into the view's existing layout params and reapplied, so
        // the view takes that size before the image arrives.
        ViewGroup.LayoutParams lp = iv_content.getLayoutParams();
        lp.height = imageHeight;
        lp.width = screenWidth;
        iv_content.setLayoutParams(lp);
        mImageLoader.displayImage(imageUri, iv_content, displayImageOptions);
    }
    /**
     * Only the back button is handled; any other click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }
}
