/*
 * Serves as the launch screen on top of BxStartActivityImpl. It installs its own full-screen
 * ContentView and answers the base class's numeric view lookups from it. When the base class calls
 * toYourMainActivity, it forwards to the activity named in this activity's meta-data. If
 * contentView.isShowWeb is set and COM.SDK.H5_WEB_TYPE is "152" or "dada", a verify call runs
 * first, and its onCheckVersionNoUpdate callback resumes the same forwarding.
 */
package co.telnofen.bxsdkdemo.ui.start

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager

import co.bxvip.sdk.ui.BxStartActivityImpl
import co.telnofen.bxsdkdemo.ui.main.MainTestActivity

import housing.android.tools.OnCheckVersionListener
import housing.android.tools.Utils152
import housing.android.tools.UtilsDada

class StartActivity : BxStartActivityImpl(), OnCheckVersionListener {
    /**
     * Its intercept flag is cleared in onCreate before the base class runs and set once forwarding
     * begins.
     */
    private var handler: InterceptHandler = InterceptHandler()

    //是否跳转到主界面
    var isToYouMain = false

    /**
     * Stays null until setContentView runs, and the !! uses below throw if they are reached
     * earlier.
     */
    var contentView: ContentView? = null

    /**
     * layoutResID is ignored. The title feature must be requested before super.setContentView adds
     * content, because Android rejects feature requests after that.
     */
    override fun setContentView(layoutResID: Int) {
        contentView = ContentView(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.setContentView(contentView)
    }

    override fun <T : View?> findViewById(id: Int): T? {
        // Ids 0 to 8 come from contentView instead of the view tree, so id 3 yields tvVersion. Any
        // other id uses the normal lookup, and the unchecked cast fails only at the caller.
        val view: View? = when(id) {
            0 -> contentView!!.getBgImageView()
            1 -> contentView!!.getmTvState()
            2 -> contentView!!.loading
            3 -> contentView!!.tvVersion
            4 -> contentView!!.helpLl
            7 -> contentView!!.ivRefresh
            5 -> contentView!!.ivSpeed
            6 -> contentView!!.ivService
            8 -> contentView!!.helpImageView
            else -> super.findViewById<View>(id)
        }
        return view as T
    }

    override fun toYourMainActivity() {
        handler.setIntercept(true)
        RepluginCallback.releaseHostClassLoaderProxy()
        val activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        val metaData = activityInfo.metaData
            ?: throw IllegalArgumentException("你必须配置 <meta-data android:name=\"COM.SDK.PROXY_APPLICATION\" android:value=\"photo.gallery.app.activities.MainActivity\"/> <meta-data android:name=\"COM.SDK.LAUNCHER_ACTIVITY\" android:value=\"photo.gallery.app.activities.MainActivity\"/>到默认启动的Activity")
        // A missing meta-data key becomes the string "null" through toString, so an unknown or
        // absent type falls to the else branch. For example, type "dada" passes
        // COM.SDK.H5_WEB_APPID to UtilsDada.verify.
        if (contentView!!.isShowWeb) {
            // 跳转到h5
            val gameType = metaData.get("COM.SDK.H5_WEB_TYPE").toString()
            if ("152" == gameType) {
                val agent = metaData.get("COM.SDK.H5_WEB_APPID").toString()
                Utils152.verify(this, agent, this)
            } else if ("dada" == gameType) {
                val agent = metaData.get("COM.SDK.H5_WEB_APPID").toString()
                UtilsDada.verify(this, agent, this)
            } else {
                gotoYouActivity()
            }
        } else {
            gotoYouActivity()
        }
    }

    /**
     * Called back by the verify calls above, this continues into the same forwarding path.
     */
    override fun onCheckVersionNoUpdate() {
        gotoYouActivity()
    }

    override fun onResume() {
        super.onResume()
        // 当进入第三方主界面后,关闭启动页
        if (isToYouMain) {
            finish()
            Process.killProcess(Process.myPid())
        }
    }

    private fun gotoYouActivity() {
        val activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        val metaData = activityInfo.metaData
            ?: throw IllegalArgumentException("你必须配置 <meta-data android:name=\"COM.SDK.PROXY_APPLICATION\" android:value=\"photo.gallery.app.activities.MainActivity\"/> <meta-data android:name=\"COM.SDK.LAUNCHER_ACTIVITY\" android:value=\"photo.gallery.app.activities.MainActivity\"/>到默认启动的Activity")
        RepluginCallback.releaseHostClassLoaderProxy()
        val proxyApp = metaData.getString("COM.SDK.PROXY_APPLICATION")
        // An empty or missing proxy class name skips the init.
        if (!TextUtils.isEmpty(proxyApp)) {
            ProxyApplicationManager.init(application, proxyApp)
        }
        val mainClass = metaData.getString("COM.SDK.LAUNCHER_ACTIVITY")
        // A null name starts nothing, but this activity still finishes. A name other than
        // "webview" must load through Class.forName or it throws.
        if (mainClass != null) {
            if (mainClass == "webview") {
                startActivity(Intent(this@StartActivity, MainTestActivity::class.java))
            } else {
                startActivity(Intent(this@StartActivity, Class.forName(mainClass)))
            }
        }
        finish()
        isToYouMain = true
    }

    @TargetApi(Build.VERSION_CODES.P)
    fun setDisplayCutoutMode(activity: Activity) {
        // Any Throwable is swallowed, which leaves the window attributes unchanged on failure.
        try {
            val window = activity.getWindow()
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        } catch (e: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        handler.setIntercept(false)
        super.onCreate(savedInstanceState)
        setDisplayCutoutMode(this)
    }

    /**
     * The base class's toMain callback is a no-op here.
     */
    override fun toMain() {}

}
