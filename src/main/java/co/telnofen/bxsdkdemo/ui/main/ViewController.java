/*
 * Builds the app's chrome views. createFloatView attaches a floating icon to the decor view; the
 * icon is tilted at rest, straightens on touch and can be dragged vertically. A touch without
 * movement counts as a click, and RotateRunnable tucks the icon back 5 seconds after the last
 * release. createModuleInView loads modules through DataProvider, which also fills DataProvider's
 * own URL list. It then inflates one evenly weighted tab per module, records the tab URLs and
 * selects the first tab. The static module field makes later calls return at once.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.telnofen.bxsdkdemo.R;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewController {

    /**
     * Filled as tabs are built; it gets no more entries once module is non-null.
     */
    private static List<String> homeUrlList = new ArrayList<>();
    private static Module module;

    public static ImageView createFloatView(final Activity activity, final View.OnClickListener clickListener) {
        final ImageView imageView = new ImageView(activity);
        try {
            InputStream in = activity.getAssets().open("qq.png");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            imageView.setImageBitmap(bitmap);
            ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = -30;
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
            windowDecorView.addView(imageView, layoutParams);
            imageView.setOnClickListener(clickListener);
            // Pivoting at the bitmap centre makes the -45 degree rotation turn the icon in place.
            imageView.setPivotX(bitmap.getWidth() / 2);
            imageView.setPivotY(bitmap.getHeight() / 2);
            imageView.setRotation(-45);

            imageView.setOnTouchListener(new View.OnTouchListener() {
                // Per-icon gesture state: the Y of the down event and whether any move event
                // arrived.
                private float moveY;
                Runnable runnable;
                boolean isMove;

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // getY is relative to the view, and the view moves with the finger, so
                            // the anchor stays fixed. For example: down at y=20, move to y=30,
                            // dy=10, the view shifts 10 px and the finger is back at y=20 in view
                            // coordinates.
                            moveY = event.getY();
                            isMove = false;

                            //解除自贴边
                            v.setRotation(0);
                            FrameLayout.LayoutParams layoutP = (FrameLayout.LayoutParams) v.getLayoutParams();
                            // This is the same LayoutParams object that RotateRunnable later
                            // edits. It is changed without setLayoutParams, so it applies at the
                            // next layout pass.
                            layoutP.rightMargin = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Any move event, even one with dy of 0, marks the gesture as a drag,
                            // so release will not click.
                            isMove = true;
                            float moveTargetY = event.getY();
                            float dy = moveTargetY - moveY;
                            if (dy != 0) {
                                int top = (int) (v.getTop() + dy);
                                int bottom = (int) (v.getBottom() + dy);
                                // layout() moves the view without touching its LayoutParams. The
                                // next layout pass, such as the one RotateRunnable's
                                // setLayoutParams requests, puts it back at topMargin.
                                v.layout(v.getLeft(), top, v.getRight(), bottom);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isMove) {
                                //执行点击
                                v.performClick();
                            }

                            // Cancelling the pending runnable restarts the 5 second countdown on
                            // each release.
                            if (runnable != null)
                                v.removeCallbacks(runnable);
                            /**
                             * 自动靠边
                             */

                            v.postDelayed(runnable = new RotateRunnable(layoutParams, v), 5000);
                            break;
                    }
                    // Every event is consumed, which is why the click has to be fired by hand with
                    // performClick.
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * If loading failed, module stays null and the next call tries again.
     */
    public static void createModuleInView(ViewGroup group, final OnBottomMenuClick onBottomMenuClick) {
        Context context = group.getContext();

        if (module != null) {
            return;
        }
        module = DataProvider.getModules(context);
        if (module != null) {
            List<Module.Modules> moduleList = module.modules;
            //添加标签
            int moduleSize = moduleList.size();
            for (int i = 0; i < moduleSize; i++) {
                final Module.Modules modules = moduleList.get(i);
                // Inflated with a null parent, so the layout root's own params are ignored; the
                // weight of 1 below shares the row evenly.
                View v = View.inflate(context, R.layout.item_tab, null);

                //点击事件处理
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBottomMenuClick.onClick(modules);
                    }
                });
                homeUrlList.add(modules.moduleUrl);

                ImageView iv = v.findViewById(R.id.iv_tag);
                TextView tv_tag = v.findViewById(R.id.tv_tag);

                Glide.with(context)
                        .load(modules.moduleImageUrl)
                        .into(iv);
                tv_tag.setText(modules.moduleName);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                group.addView(v, params);
                //默认选中第一个标签
                if (i == 0) {
                    // Runs after the listener is set and the view is added, so the callback
                    // receives the first module at once.
                    v.performClick();
                }
            }
            // A non-empty top-level url hides the tab bar, although the tabs are still built and
            // the first is still clicked.
            if (!TextUtils.isEmpty(module.url)) {
                group.setVisibility(View.GONE);
            }
        }

    }

    public static List<String> getHomeUrlList() {
        return homeUrlList;
    }

    public interface OnBottomMenuClick {
        void onClick(Module.Modules modules);
    }
}
