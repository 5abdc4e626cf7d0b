/*
 * Wraps the image SDK for one editing session. It keeps an ordered set of effects and an optional
 * adjust (crop and mirror), and turns them into effect lists. PGRenderStrategy then receives these
 * lists with an input image and option bundles, producing a file, a preview result or an on-screen
 * render. Static methods read the SDK key from manifest meta-data, cache it, and install or list
 * effect packages; init must run first with an Application context. Lifecycle calls create and
 * release the PGImageSDK and surface view that rendering depends on. Face make-up and GPU probing
 * run beside that flow through PGFaceMakeUp and a separate GL view.
 */
package us.renbenix.edit.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.androidsdk.PGFaceMakeUp$PGMakeUpPoint;
import us.renbenix.androidsdk.PGGLListener;
import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.androidsdk.PGShaderHolder;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.edit.sdk.core.effect.PGAdjust;
import us.renbenix.edit.sdk.core.effect.PGFaceBigEyeEffect;
import us.renbenix.edit.sdk.core.effect.PGFaceBlackEyeEffect;
import us.renbenix.edit.sdk.core.effect.PGFaceCleanAcneEffect;
import us.renbenix.edit.sdk.core.effect.PGFaceCleanAcneEffect$PGFaceAcnePoint;
import us.renbenix.edit.sdk.core.effect.PGFaceNoseEffect;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.edit.sdk.core.live.PGLiveEffectAPIImpl;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.model.PGEftPkg$PG_EFT_TYPE;
import us.renbenix.edit.sdk.core.resource.PGEftResMgr;
import us.renbenix.edit.sdk.core.resource.PGEftResMgrCfg;
import us.renbenix.edit.sdk.core.resource.SharedPreferences.PGSDKSharedPreferences;
import us.renbenix.edit.sdk.core.strategy.PGRenderStrategy;
import us.renbenix.edit.sdk.core.strategy.PGRenderStrategy$IPGRenderStrategyCallback;
import us.renbenix.edit.sdk.core.utils.ExifUtils;
import us.renbenix.edit.sdk.core.utils.PGSDKUtils;
import us.renbenix.edit.sdk.core.utils.SdkLog;

/**
 * 内部API
 *
 */
public class PGEditCoreAPI {
    // 静态成员变量
    private static final String GPU_VENDOR_ARM = "ARM";
    /**
     * These vendor names are matched with equals against the GL vendor string, so they must match
     * exactly, case included; any other vendor falls to the default branch in both GPU checks.
     */
    private static final String GPU_VENDOR_IT = "Imagination Technologies";
    private static final String GPU_VENDOR_QUALCOMM = "Qualcomm";
    private static final String GPU_VENDOR_HISILICON = "Hisilicon Technologies";

    /**
     * 预览和渲染等待的回调对象
     */
    IPGEditCallback mPenddingCallback;

    /**
     * 当前是否有未完成的预览
     */
    private boolean hasPenddingRenderRequest;

    /**
     * 未完成预览的参数Bundle
     */
    private Bundle mPenddingBundle;

    /**
     * 未完成预览的图片对象
     */
    private Object mPenddingImage;

    /**
     * 当前是否有未完成的Live渲染
     */
    private boolean hasPenddingLiveRequest;

    /**
     * 是否准备好了GLSurfaceView
     */
    private boolean hasGLSurfaceViewReady = false;

    /**
     * 设置的留边背景色
     */
    private int mBackgroundColor = Integer.MAX_VALUE;

    /**
     * 保存加入的效果对象
     */
    private PriorityBlockingQueue mEffectQueue = new PriorityBlockingQueue(11, new Comparator<PGAbsEffect>() {
        @Override
        public int compare(PGAbsEffect effect1, PGAbsEffect effect2) {
            // Orders by getPriority ascending, so the lower value is at the queue's head; for
            // priorities 5 and 2 the effect with 2 comes first, and equal priorities compare as 0
            // with no defined order between them.
            if(effect1.getPriority() < effect2.getPriority()) {
                return -1;
            } else if(effect1.getPriority() > effect2.getPriority()) {
                return 1;
            }
            return 0;
        }
    });

    /**
     * 按优先级排序后的效果数组
     */
    private Object[] mSortedEffectArray;

    /**
     * 调色效果对象
     */
    private PGAdjust mAdjust;

    /**
     * Live效果API
     */
    private PGLiveEffectAPIImpl mLiveAPI;

    /**
     * SDK上下文
     */
    private Context mContext;

    /**
     * 精度
     */
    int mPrecision = 2;

    /**
     * 渲染控件对象
     */
    private PGGLSurfaceView mPGGLSurfaceView;

    /**
     * 渲染接口
     */
    private PGImageSDK mPGImageSDK;

    /**
     * SDK Key
     */
    private static String mKey;

    /**
     * 构建
     *
     * @param context
     */
    public PGEditCoreAPI(Context context) {
        mContext = context;
        // The key comes from the static cache or, if init has not run, straight from the manifest;
        // this PGImageSDK is replaced by onResume and released by onPause.
        String key = getEffectKey(mContext);
        byte[] shaderFile = PGShaderHolder.getShaderFile(mContext);
        // The stored precision replaces the default of 2; startPrefCheck is the code here that
        // saves a value (1) through savePrecision.
        mPrecision = PGEditSdkPref.instance().loadPrecition();
        mPGImageSDK = new PGImageSDK(mContext, key, shaderFile);
    }

    /**
     * 根据方向参数，将点集调整为实际的数据
     * 
     * @param srcPoints
     * @param width
     * @param height
     * @param rotation
     * @return
     */
    private List adjustFacePointCoordinator(List srcPoints, int width, int height, int rotation) {
        // Builds a new list of rotated copies and leaves srcPoints untouched; each element must be
        // a PGMakeUpPoint or the cast throws ClassCastException, and an empty input gives an empty
        // list.
        List dstPoints = new ArrayList();
        for (Object object : srcPoints) {
            PGFaceMakeUp$PGMakeUpPoint srcPoint = (PGFaceMakeUp$PGMakeUpPoint)object;
            Point point = PGSDKUtils.rotatePoint(srcPoint.getX(), srcPoint.getY(), width, height, rotation);
            PGFaceMakeUp$PGMakeUpPoint dstPoint = new PGFaceMakeUp$PGMakeUpPoint(point.x, point.y);
            dstPoints.add(dstPoint);
        }

        return dstPoints;
    }

    /**
     * Live美妆需要调整Crop矩形的使用
     * 
     * @param orientation
     * @return
     */
    private PGRect changeLiveCropRect2MakeCropRect(int orientation) {
        PGRect tmpOrigRect;
        // With no live helper or no live crop rect the full unit rectangle (0,0)-(1,1) is
        // returned.
        if (mLiveAPI != null && mLiveAPI.getCropRect() != null) {
            tmpOrigRect = mLiveAPI.getCropRect();
            switch (orientation) {
            case 0:
            case 180:
                break;
            case 90:
            case 270:
                // A quarter turn transposes the rectangle by swapping x and y of both corners:
                // (0.1, 0.2, 0.9, 0.8) at 90 becomes (0.2, 0.1, 0.8, 0.9).
                tmpOrigRect = new PGRect(tmpOrigRect.getY_1(), tmpOrigRect.getX_1(), tmpOrigRect.getY_2(),
                        tmpOrigRect.getX_2());
                break;
            default:
                // Only 0, 90, 180 and 270 keep the live crop; any other value, such as 360 or -90,
                // falls back to the full unit rectangle.
                tmpOrigRect = new PGRect(0.0f, 0.0f, 1.0f, 1.0f);
                break;
            }
        } else {
            tmpOrigRect = new PGRect(0.0f, 0.0f, 1.0f, 1.0f);
        }
        return tmpOrigRect;
    }

    /**
     * 验证HSL效果是否可用
     */
    private void checkHSL(final Context context) {
        if (mPGImageSDK != null && !mPGImageSDK.isDestroy()) {
            // The probe runs only until a result has been recorded in PGSDKSharedPreferences, so
            // later onResume calls skip it.
            if (!PGSDKSharedPreferences.isCheckedHSL(context)) {
                // The probe is queued through renderAction, so setEffect executes inside the SDK's
                // render callback rather than on the caller's thread; its boolean is stored as the
                // HSL support flag before the check is marked done.
                mPGImageSDK.renderAction(new PGRendererMethod() {
                    @Override
                    public void rendererAction() {
                        boolean render = setEffect("Effect=LightZ_HSL");
                        PGSDKSharedPreferences.setSupportHSL(context, render);
                        PGSDKSharedPreferences.checkHSL(context);
                    }
                });
            }
        }
    }

    /**
     * Fits an image inside the view and centres it, returning the target rectangle in view
     * coordinates. Landscape example: a 400x300 image (aspect 1.333) in a 1000x500 view gives
     * 1000/500 = 2 > 1.333. Height is therefore fixed at 500 and width becomes (int)(500 * 1.333)
     * = 666. The origin is (1000-666)>>1 = 167, giving left 167, top 0, right 833 and bottom 500.
     */
    private Rect computeOutputScreenRect(int nImageWidth, int nImageHeight, int nViewScreenWidth, int nViewScreenHeight) {
        float fImageAspect = (float)nImageWidth / (float)nImageHeight;

        // check if we need to change the image size
        int trueTargetWidth = 0;
        int trueTargetHeight = 0;

        // 画布是横向的
        if (nViewScreenWidth > nViewScreenHeight) {
            // 图像也是横向的
            if ((float)nViewScreenWidth / (float)nViewScreenHeight > fImageAspect) {
                // 按照高对齐，那么宽需要放大
                trueTargetHeight = nViewScreenHeight;
                trueTargetWidth = (int)((float)trueTargetHeight * fImageAspect);
            } else {
                // 图像是竖向的
                // 按照宽对齐，高需要放大
                trueTargetWidth = nViewScreenWidth;
                trueTargetHeight = (int)((float)trueTargetWidth / fImageAspect);
            }
        } else {
            // 画布是竖向的
            if (((float)nViewScreenHeight / (float)nViewScreenWidth) > fImageAspect) {
                // 图像也是竖向的，并且画布更加“狭长”
                // 宽对齐
                trueTargetWidth = nViewScreenWidth;
                trueTargetHeight = (int)((float)trueTargetWidth * fImageAspect);
            } else {
                // 图像是横向的
                trueTargetHeight = nViewScreenHeight;
                trueTargetWidth = (int)((float)trueTargetHeight / fImageAspect);
            }
        }

        // Shifting right by one halves the spare space on each axis, which centres the image; the
        // axis that was matched exactly gets origin 0.
        int nOriginX = (nViewScreenWidth - trueTargetWidth) >> 1;
        int nOriginY = (nViewScreenHeight - trueTargetHeight) >> 1;

        Rect aRect = new Rect();
        aRect.left = nOriginX;
        aRect.top = nOriginY;
        aRect.right = nOriginX + trueTargetWidth;
        aRect.bottom = nOriginY + trueTargetHeight;

        return aRect;
    }

    /**
     * 进行美妆
     * 
     * @param originBitmap
     * @param makeUpEffects
     * @param leftPoints
     * @param rightPoints
     * @param mouthPoints
     */
    final void doFaceMakeUp(Bitmap originBitmap, Map makeUpEffects, List leftPoints, List rightPoints,
                    List mouthPoints) {

        // Draws straight into originBitmap. Face points are loaded first, then each effect present
        // in makeUpEffects is configured, drawMakeUp runs once, acne is cleaned, and cleanAction
        // closes the pass. mPGImageSDK is used without a null check, so this must not run after
        // onPause.
        PGFaceMakeUp makeUp = mPGImageSDK.getMakeUp();
        makeUp.initFaceMakeUp(leftPoints, rightPoints, mouthPoints);

        // Keys select effects; a missing key skips that effect, and the value under a key must be
        // the matching effect class or the cast throws ClassCastException.
        if (makeUpEffects.containsKey("C360_Face_Black_Eye")) {
            PGFaceBlackEyeEffect effect = (PGFaceBlackEyeEffect)makeUpEffects
                            .get("C360_Face_Black_Eye");
            String textPath = PGEftResMgrCfg.getFaceResFolder(mContext) + "black_eye_texture.jpg";
            // Six fixed points go to setBlackEye together with the texture path and the effect's
            // strength; they are constants and do not depend on the face points passed in.
            PGFaceMakeUp$PGMakeUpPoint p1 = new PGFaceMakeUp$PGMakeUpPoint();
            p1.setXY(126, 51);
            PGFaceMakeUp$PGMakeUpPoint p2 = new PGFaceMakeUp$PGMakeUpPoint();
            p2.setXY(50, 35);
            PGFaceMakeUp$PGMakeUpPoint p3 = new PGFaceMakeUp$PGMakeUpPoint();
            p3.setXY(89, 27);
            PGFaceMakeUp$PGMakeUpPoint p4 = new PGFaceMakeUp$PGMakeUpPoint();
            p4.setXY(87, 54);
            PGFaceMakeUp$PGMakeUpPoint p5 = new PGFaceMakeUp$PGMakeUpPoint();
            p5.setXY(93, 44);
            PGFaceMakeUp$PGMakeUpPoint p6 = new PGFaceMakeUp$PGMakeUpPoint();
            p6.setXY(125, 177);
            makeUp.setBlackEye(textPath, p1, p2, p3, p4, p5, p6, effect.getBlackEyeStrong());
        }

        if (makeUpEffects.containsKey("C360_Face_Nose_Enhance")) {
            PGFaceNoseEffect effect = (PGFaceNoseEffect)makeUpEffects.get("C360_Face_Nose_Enhance");
            String faceResFolder = PGEftResMgrCfg.getFaceResFolder(mContext);
            String texturePath = faceResFolder + "nose_texture.jpg";
            String lightTexturePath = faceResFolder + "nose_light_texture.jpg";
            // The same six points serve both the nose shadow and the nose highlight texture, each
            // call taking its own strength from the effect.
            PGFaceMakeUp$PGMakeUpPoint p1 = new PGFaceMakeUp$PGMakeUpPoint();
            p1.setXY(146, 208);
            PGFaceMakeUp$PGMakeUpPoint p2 = new PGFaceMakeUp$PGMakeUpPoint();
            p2.setXY(270, 208);
            PGFaceMakeUp$PGMakeUpPoint p3 = new PGFaceMakeUp$PGMakeUpPoint();
            p3.setXY(146, 292);
            PGFaceMakeUp$PGMakeUpPoint p4 = new PGFaceMakeUp$PGMakeUpPoint();
            p4.setXY(270, 292);
            PGFaceMakeUp$PGMakeUpPoint p5 = new PGFaceMakeUp$PGMakeUpPoint();
            p5.setXY(208, 208);
            PGFaceMakeUp$PGMakeUpPoint p6 = new PGFaceMakeUp$PGMakeUpPoint();
            p6.setXY(208, 292);
            makeUp.setNoseShadow(texturePath, p1, p2, p3, p4, p5, p6, effect.getNoseStrong());
            makeUp.setNoseLightShadow(lightTexturePath, p1, p2, p3, p4, p5, p6, effect.getNoseHighlightStrong());
        }

        if (makeUpEffects.containsKey("C360_Face_Big_Eye")) {
            makeUp.setBigEye(((PGFaceBigEyeEffect)makeUpEffects.get("C360_Face_Big_Eye")).getStrong());
        }

        // 实际绘制美妆
        makeUp.drawMakeUp(originBitmap);

        // Acne cleaning comes after drawMakeUp, so it works on the bitmap that already carries the
        // make-up; every acne point is registered first and cleanFaceAnce then applies them in one
        // pass.
        if (makeUpEffects.containsKey("C360_Face_Clean_Acne")) {
            PGFaceCleanAcneEffect cleanAcneEffect = (PGFaceCleanAcneEffect)makeUpEffects
                            .get("C360_Face_Clean_Acne");
            Iterator iter = cleanAcneEffect.getAcnePoints().iterator();
            while (iter.hasNext()) {
                PGFaceCleanAcneEffect$PGFaceAcnePoint acnePoint = (PGFaceCleanAcneEffect$PGFaceAcnePoint)iter.next();
                makeUp.setAncePosition(acnePoint.getX(), acnePoint.getY(), acnePoint.getRadius());
            }
            makeUp.cleanFaceAnce(originBitmap);
        }

        // cleanAction runs on every path through this method, whether or not any effect key was
        // present.
        makeUp.cleanAction();

    }

    /**
     * 查询效果Key
     * 
     * @param context
     * @return
     */
    public static String getEffectKey(Context context) {
        // Fills the static key cache from the manifest when init has not run; a new PGPrivilege
        // derives the effect key from it on each call, and a missing key is passed on as null.
        if (null == mKey) {
            mKey = getKey(context);
        }
        return (new PGPrivilege()).getEffectKey(mKey, context);
    }

    /**
     * 查询SDK功能列表
     * 
     * @param context
     * @return
     */
    public static List getFunctionList(Context context) {
        // Same lazy key load as getEffectKey; the function list is derived from the cached key by
        // a fresh PGPrivilege.
        if (null == mKey) {
            mKey = getKey(context);
        }
        return (new PGPrivilege()).getFunctionList(mKey, context);
    }

    /**
     * 查询GPU版本
     * 
     * @param gpuRender
     * @param digit
     * @return
     */
    private static int getGPUVersion(String gpuRender, int digit) {
        SdkLog.i("", "get gpu check result render:" + gpuRender);
        int version = 0;
        // Finds the first run of exactly digit consecutive digits anywhere in the renderer string.
        // With digit 3, "GPU 4505" yields 450, while "ABC 76" has no match. No match leaves 0,
        // which fails every threshold in both GPU checks, so an unreadable renderer counts as a
        // low-end GPU.
        Pattern pattern = Pattern.compile("\\d{" + digit + "}");
        Matcher matcher = pattern.matcher(gpuRender);
        if (matcher.find()) {
            String gpuVersion = matcher.group();
            SdkLog.i("", "get gpu check result version:" + gpuVersion);
            try {
                version = Integer.valueOf(gpuVersion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    private static String getKey(Context context) {
        Bundle metaData = null;
        // Reads EDIT_SDK_KEY from the application's manifest meta-data. A failed package lookup
        // returns null. So does a manifest without meta-data, where metaData is null and the
        // NullPointerException is caught. A bundle that lacks the key also gives null.
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            return metaData.getString("EDIT_SDK_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getPixel(Context context) {
        // Same lazy key load as getEffectKey; the pixel value is derived from the cached key.
        if (null == mKey) {
            mKey = getKey(context);
        }
        return (new PGPrivilege()).getPixel(mKey, context);
    }

    public static void init(Context context) {
        // Only an Application instance is accepted; an Activity or other context throws
        // IllegalArgumentException. The static key is refreshed, and the resource manager and
        // PGEditSdkPref are prepared. The constructor and installEffects read PGEditSdkPref, so
        // init must come before them.
        if (context instanceof Application) {
            mKey = getKey(context);
            PGEftResMgr.instance().init(context);
            PGEditSdkPref.instance().init(context); // 用于保存精度等基本信息
        } else {
            throw new IllegalArgumentException("Require application context!");
        }
    }

    /**
     * 安装效果
     * 
     * @param callback
     */
    public static void installEffects(final IPGInstallCallback callback) {
        // When the installed flag is already set, onInstallStart and onInstallFinish(0) fire
        // immediately on the calling thread and nothing is installed again.
        if (PGEditSdkPref.instance().isEffectInstalled()) {
            if (callback != null) {
                callback.onInstallStart();
                callback.onInstallFinish(0);
            }
        } else {

            // Otherwise the install runs in an AsyncTask. onPreExecute sends onInstallStart, the
            // install runs in the background, and onPostExecute reports 0 on success or 1 on
            // failure.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean result = PGEftResMgr.instance().installEffects();
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    if (aBoolean) {
                        if (callback != null) {
                            callback.onInstallFinish(0);
                        }
                        // The flag is written after the success callback and never on failure, so
                        // a failed install is attempted again on the next call.
                        PGEditSdkPref.instance().setEffectInstalled(true);
                    } else {
                        if (callback != null) {
                            callback.onInstallFinish(1);
                        }

                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (callback != null) {
                        callback.onInstallStart();
                    }
                }
            }.execute();
        }
    }

    /**
     * 获取精修列表
     * 
     * @return
     */
    public static List loadAdvancePkgs() {
        // The load methods here all forward to the PGEftResMgr singleton that init prepares,
        // selecting packages by PG_EFT_TYPE or effects by package key.
        List result = PGEftResMgr.instance().loadEftPkgDispInfosByType(PGEftPkg$PG_EFT_TYPE.Advance);
        return result;
    }

    /**
     * 获取精修的效果列表
     * 
     * @param pkgKey 包Key
     * @return
     */
    public static List loadAdvances(String pkgKey) {
        List result = PGEftResMgr.instance().loadAdvanceParamDispInfosByEftKey(pkgKey);
        return result;
    }

    /**
     * 获取效果列表
     * 
     * @param pkgKey 包Key
     * @return
     */
    public static List loadEffects(String pkgKey) {
        List result = PGEftResMgr.instance().loadEftDispInfosByPkgKey(pkgKey);
        return result;
    }

    /**
     * 获取滤镜列表
     * 
     * @return
     */
    public static List loadFilterPkgs() {
        List result = PGEftResMgr.instance().loadEftPkgDispInfosByType(PGEftPkg$PG_EFT_TYPE.Filter);
        return result;
    }

    /**
     * 获取相框列表
     * 
     * @return
     */
    public static List loadFramePkgs() {
        List result = PGEftResMgr.instance().loadEftPkgDispInfosByType(PGEftPkg$PG_EFT_TYPE.Frame);
        return result;
    }

    /**
     * 获取光影列表
     * 
     * @return
     */
    public static List loadLightingPkgs() {
        List result = PGEftResMgr.instance().loadEftPkgDispInfosByType(PGEftPkg$PG_EFT_TYPE.Lighting);
        return result;
    }

    /**
     * 判断是否需要启用高性能GPU
     * 
     * @param gpuVendor
     * @param gpuRender
     * @return
     */
    final int needEnableHighPerformance(String gpuVendor, String gpuRender) {
        // Returns 1 when the GPU falls below the high-performance bar and 0 otherwise. The bar is
        // the number found in the renderer string: under 400 for ARM, under 544 for Imagination
        // Technologies, under 300 for Qualcomm, 16 or less for Hisilicon (two digits). Any other
        // vendor also gives 1. Example: Qualcomm with renderer "GPU 330" gives 330, which is not
        // under 300, so the result is 0.
        int result = 0;
        if (GPU_VENDOR_ARM.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) < 400) {
                result = 1;
            }
        } else if (GPU_VENDOR_IT.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) < 544) {
                result = 1;
            }
        } else if (GPU_VENDOR_QUALCOMM.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) < 300) {
                result = 1;
            }
        } else if (GPU_VENDOR_HISILICON.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 2) <= 16) {
                result = 1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * 卸载效果
     * 
     * @param callback
     */
    public static void uninstallEffects(final IPGInstallCallback callback) {
        // Same AsyncTask shape as installEffects, reporting through onInstallStart and
        // onInstallFinish with 0 or 1; unlike installEffects it never reads or writes the
        // installed flag in PGEditSdkPref.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = PGEftResMgr.instance().uninstallEffects();
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if (aBoolean) {
                    if (callback != null) {
                        callback.onInstallFinish(0);
                    }
                } else {
                    if (callback != null) {
                        callback.onInstallFinish(1);
                    }

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onInstallStart();
                }
            }
        }.execute();
    }

    /**
     * 添加调色对象
     * 
     * @param adjust
     */
    public void addAdjust(PGAdjust adjust) {
        // Only one adjust is held and a new one replaces the last. It feeds the crop rect and
        // mirror flags into later preview, make and render bundles, and it is passed to live on
        // every frame.
        mAdjust = adjust;
    }

    /**
     * 添加效果对象
     * 
     * @param effect
     */
    public void addEffect(PGAbsEffect effect) {
        // Removing before offering makes re-adding an equal effect replace the queued one instead
        // of queueing a duplicate.
        if (mEffectQueue.contains(effect)) {
            mEffectQueue.remove(effect);
        }
        mEffectQueue.offer(effect);
        // A priority queue's toArray has no guaranteed order, so the snapshot is sorted again.
        // Arrays.sort on an Object[] uses the elements' natural ordering, not the queue's
        // comparator. This snapshot is what the effect lists and live read.
        mSortedEffectArray = mEffectQueue.toArray();
        Arrays.sort(mSortedEffectArray);
    }

    /**
     * 高性能验证
     * 
     * @param gpuVendor
     * @param gpuRender
     */
    public void checkEnableHighPerformance(String gpuVendor, String gpuRender) {
        // Sets the static PGEftDispInfo.enableHighPerformance flag, shared by all instances, to
        // true only above each vendor's bar. Qualcomm passes from 220 upward here; for example,
        // Hisilicon with renderer "GPU 17" gives 17 > 16 and sets true. Unknown vendors always get
        // false.
        if (GPU_VENDOR_ARM.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) >= 400) {
                PGEftDispInfo.enableHighPerformance = true;
            } else {
                PGEftDispInfo.enableHighPerformance = false;
            }
        } else if (GPU_VENDOR_IT.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) >= 544) {
                PGEftDispInfo.enableHighPerformance = true;
            } else {
                PGEftDispInfo.enableHighPerformance = false;
            }
        } else if (GPU_VENDOR_QUALCOMM.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 3) >= 220) {
                PGEftDispInfo.enableHighPerformance = true;
            } else {
                PGEftDispInfo.enableHighPerformance = false;
            }
        } else if (GPU_VENDOR_HISILICON.equals(gpuVendor)) {
            if (getGPUVersion(gpuRender, 2) > 16) {
                PGEftDispInfo.enableHighPerformance = true;
            } else {
                PGEftDispInfo.enableHighPerformance = false;
            }
        } else {
            PGEftDispInfo.enableHighPerformance = false;
        }
    }

    /**
     * 清除所有的效果
     */
    public void clearEffect() {
        // Nulling the snapshot makes the effect lists fall back to a single PGNormalEffect.
        mEffectQueue.clear();
        mSortedEffectArray = null;
    }

    /**
     * 创建进行预览和做图的SdkMakeEft参数
     *
     * @return
     */
    public List createSdkMakeEftList() {
        List sdkEftMakeList = new ArrayList();
        // A null snapshot (nothing added, or after clearEffect) yields one normal effect. An empty
        // snapshot, left when removeEffect takes out the last effect, yields an empty list.
        if (mSortedEffectArray == null) {
            Object normalEffect = (new PGNormalEffect()).buildMakeEft();
            sdkEftMakeList.add(normalEffect);
            SdkLog.i("PGEditCoreApi", "No effect added use normal effect!");
        } else {
            for (Object object : mSortedEffectArray) {
                PGAbsEffect effect = (PGAbsEffect)object;
                // The current precision is pushed into each effect right before it is built, so a
                // precision set by startPrefCheck applies to the next list produced.
                effect.setPrecision(mPrecision);
                sdkEftMakeList.add(effect.buildMakeEft());
                SdkLog.i("PGEditCoreApi", "Add effect:" + effect.getEffectKey());
            }
        }
        return sdkEftMakeList;
    }

    /**
     * 创建进行渲染和获得Bitmap的SdkRenderEft
     *
     * @return
     */
    public List createSdkRenderEftList() {
        // Same selection as createSdkMakeEftList, but each entry comes from buildRenderEft for
        // on-screen rendering; null and empty snapshots behave the same way.
        List sdkEftRenderList = new ArrayList();
        if (mSortedEffectArray == null) {
            Object normalEffect = (new PGNormalEffect()).buildRenderEft();
            sdkEftRenderList.add(normalEffect);
            SdkLog.i("PGEditCoreApi", "No effect added use normal effect!");
        } else {
            for (Object object : mSortedEffectArray) {
                PGAbsEffect effect = (PGAbsEffect)object;
                effect.setPrecision(mPrecision);
                sdkEftRenderList.add(effect.buildRenderEft());
                SdkLog.i("PGEditCoreApi", "Add effect:" + effect.getEffectKey());
            }
        }
        return sdkEftRenderList;
    }

    /**
     * 禁用背景颜色
     */
    public void disableBackgroundColor() {
        // Integer.MAX_VALUE is the marker checked before every image_background entry, so that
        // exact value can never be used as a background colour.
        mBackgroundColor = Integer.MAX_VALUE;
    }

    /**
     * 同步做美妆图片
     * 
     * @param srcPath
     * @param dropPath
     * @param quality
     * @param makeUpEffects
     * @param leftPoints
     * @param rightPoints
     * @param mouthPoints
     */
    public void doFaceMakeUp(String srcPath, String dropPath, int quality, Map makeUpEffects, List leftPoints,
                    List rightPoints, List mouthPoints) {

        // Output first goes to a temporary JPEG in the app's files directory, named by the current
        // time in milliseconds. It is deleted after ExifUtils.writeExifInfo has been given the
        // source, destination and temporary paths.
        String tmpPath = mContext.getFilesDir().getAbsolutePath() + File.separator + System.currentTimeMillis()
                        + ".jpg";

        // mPGImageSDK and mContext are used without null checks, so this needs a live session:
        // after construction or onResume, and before onPause or onDestroy.
        PGFaceMakeUp makeUp = mPGImageSDK.getMakeUp();
        makeUp.initFaceMakeUp(leftPoints, rightPoints, mouthPoints);

        if (makeUpEffects.containsKey("C360_Face_Black_Eye")) {
            PGFaceBlackEyeEffect effect = (PGFaceBlackEyeEffect)makeUpEffects
                            .get("C360_Face_Black_Eye");
            String textPath = PGEftResMgrCfg.getFaceResFolder(mContext) + "black_eye_texture.jpg";
            PGFaceMakeUp$PGMakeUpPoint p1 = new PGFaceMakeUp$PGMakeUpPoint();
            p1.setXY(126, 51);
            PGFaceMakeUp$PGMakeUpPoint p2 = new PGFaceMakeUp$PGMakeUpPoint();
            p2.setXY(50, 35);
            PGFaceMakeUp$PGMakeUpPoint p3 = new PGFaceMakeUp$PGMakeUpPoint();
            p3.setXY(89, 27);
            PGFaceMakeUp$PGMakeUpPoint p4 = new PGFaceMakeUp$PGMakeUpPoint();
            p4.setXY(87, 54);
            PGFaceMakeUp$PGMakeUpPoint p5 = new PGFaceMakeUp$PGMakeUpPoint();
            p5.setXY(93, 44);
            PGFaceMakeUp$PGMakeUpPoint p6 = new PGFaceMakeUp$PGMakeUpPoint();
            p6.setXY(125, 177);
            makeUp.setBlackEye(textPath, p1, p2, p3, p4, p5, p6, effect.getBlackEyeStrong());
        }

        if (makeUpEffects.containsKey("C360_Face_Nose_Enhance")) {
            PGFaceNoseEffect effect = (PGFaceNoseEffect)makeUpEffects.get("C360_Face_Nose_Enhance");
            String faceResFolder = PGEftResMgrCfg.getFaceResFolder(mContext);
            String texturePath = faceResFolder + "nose_texture.jpg";
            String lightTexturePath = faceResFolder + "nose_light_texture.jpg";
            PGFaceMakeUp$PGMakeUpPoint p1 = new PGFaceMakeUp$PGMakeUpPoint();
            p1.setXY(146, 208);
            PGFaceMakeUp$PGMakeUpPoint p2 = new PGFaceMakeUp$PGMakeUpPoint();
            p2.setXY(270, 208);
            PGFaceMakeUp$PGMakeUpPoint p3 = new PGFaceMakeUp$PGMakeUpPoint();
            p3.setXY(146, 292);
            PGFaceMakeUp$PGMakeUpPoint p4 = new PGFaceMakeUp$PGMakeUpPoint();
            p4.setXY(270, 292);
            PGFaceMakeUp$PGMakeUpPoint p5 = new PGFaceMakeUp$PGMakeUpPoint();
            p5.setXY(208, 208);
            PGFaceMakeUp$PGMakeUpPoint p6 = new PGFaceMakeUp$PGMakeUpPoint();
            p6.setXY(208, 292);
            makeUp.setNoseShadow(texturePath, p1, p2, p3, p4, p5, p6, effect.getNoseStrong());
            makeUp.setNoseLightShadow(lightTexturePath, p1, p2, p3, p4, p5, p6, effect.getNoseHighlightStrong());
        }

        if (makeUpEffects.containsKey("C360_Face_Big_Eye")) {
            makeUp.setBigEye(((PGFaceBigEyeEffect)makeUpEffects.get("C360_Face_Big_Eye")).getStrong());
        }

        // Unlike the bitmap version, acne cleaning here is folded into one drawMakeUpWithCleanAnce
        // call that reads srcPath and writes tmpPath at the given quality; with no acne effect the
        // plain file drawMakeUp is used.
        if (makeUpEffects.containsKey("C360_Face_Clean_Acne")) {
            PGFaceCleanAcneEffect cleanAcneEffect = (PGFaceCleanAcneEffect)makeUpEffects
                            .get("C360_Face_Clean_Acne");
            Iterator iter = cleanAcneEffect.getAcnePoints().iterator();
            while (iter.hasNext()) {
                PGFaceCleanAcneEffect$PGFaceAcnePoint acnePoint = (PGFaceCleanAcneEffect$PGFaceAcnePoint)iter.next();
                makeUp.setAncePosition(acnePoint.getX(), acnePoint.getY(), acnePoint.getRadius());
            }
            makeUp.drawMakeUpWithCleanAnce(srcPath, tmpPath, quality);
        } else {
            makeUp.drawMakeUp(srcPath, tmpPath, quality);
        }

        makeUp.cleanAction();

        // 拷贝旧的EXIF
        ExifUtils.writeExifInfo(srcPath, dropPath, tmpPath);

        // 删除临时文件
        File file = new File(tmpPath);
        // The existence check lets the method finish quietly when the draw wrote no temporary
        // file.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 启用背景颜色
     * 
     * @param bgColor
     */
    public void enableBackgroundColor(int bgColor) {
        // The colour is added as image_background to later preview, make and render bundles until
        // disableBackgroundColor resets the marker.
        mBackgroundColor = bgColor;
    }

    /**
     * 美妆
     * @param bitmap 原图Bitmap
     * @param makeUpEffects 美妆效果参数列表
     * @param leftFacePoints 左脸特征点
     * @param rightFacePoints 右脸特征点
     * @param mouthPoints 嘴部特征点
     * @param callback 回调
     */
    public void faceMakeUp(final Bitmap bitmap, final Map makeUpEffects, final List leftFacePoints,
                    final List rightFacePoints, final List mouthPoints, final IPGEditCallback callback) {
        // With no PGImageSDK (after onPause) nothing runs and the callback never fires. Otherwise
        // each call starts its own thread, and the callback runs on that thread. It always reports
        // code 0 with the same bitmap, now drawn into.
        if (mPGImageSDK != null) {
            new Thread() {
                @Override
                public void run() {
                    doFaceMakeUp(bitmap, makeUpEffects, leftFacePoints, rightFacePoints, mouthPoints);
                    if (callback != null) {
                        callback.onEditFinish(0, bitmap);
                    }
                }
            }.start();
        }
    }

    /**
     * 美妆
     * @param originBitmap 原图Bitmap
     * @param makeUpEffects 美妆效果参数列表
     * @param leftPoints 左脸特征点
     * @param rightPoints 右脸特征点
     * @param mouthPoints 嘴部特征点
     * @param callback 回调
     * @param isSync 是否同步
     */
    public void faceMakeUp(final Bitmap originBitmap, final Map makeUpEffects, final List leftPoints,
                    final List rightPoints, final List mouthPoints, final IPGEditCallback callback,
                    boolean isSync) {
        if (mPGImageSDK != null) {
            // isSync false delegates to the threaded overload; true runs on the caller's thread
            // and calls back before returning.
            if (!isSync) {
                faceMakeUp(originBitmap, makeUpEffects, leftPoints, rightPoints, mouthPoints, callback);
            } else {
                doFaceMakeUp(originBitmap, makeUpEffects, leftPoints, rightPoints, mouthPoints);
                if (callback != null) {
                    callback.onEditFinish(0, originBitmap);
                }
            }
        }
    }

    /**
     * 美妆
     * 
     * @param orgFile 原图路径
     * @param destFile 结果图片的路径
     * @param quality 输出质量
     * @param makeUpEffects 美妆效果参数列表
     * @param leftFacePoints 左脸特征点
     * @param rightFacePoints 右脸特征点
     * @param mouthPoints 嘴部特征点
     * @param callback IPGEditCallback
     */
    public void faceMakeUp(final String orgFile, final String destFile, final int quality, final Map makeUpEffects,
                    final List leftFacePoints, final List rightFacePoints, final List mouthPoints,
                    final IPGEditCallback callback) {
        // Same threading as the bitmap overload; the callback reports code 0 with destFile as its
        // result.
        if (mPGImageSDK != null) {
            new Thread() {
                @Override
                public void run() {
                    doFaceMakeUp(orgFile, destFile, quality, makeUpEffects, leftFacePoints, rightFacePoints,
                                    mouthPoints);
                    if (callback != null) {
                        callback.onEditFinish(0, destFile);
                    }
                }
            }.start();
        }
    }

    /**
     * 美妆
     * 
     * @param srcPath 原图路径
     * @param dropPath 结果图片的路径
     * @param quality 输出质量
     * @param makeUpEffects 美妆效果参数列表
     * @param leftPoints 左脸特征点
     * @param rightPoints 右脸特征点
     * @param mouthPoints 嘴部特征点
     * @param callback IPGEditCallback
     * @param isSync 是否同步
     */
    public void faceMakeUp(final String srcPath, final String dropPath, final int quality, final Map makeUpEffects,
                    final List leftPoints, final List rightPoints, final List mouthPoints,
                    final IPGEditCallback callback, boolean isSync) {
        if (mPGImageSDK != null) {
            if (!isSync) {
                faceMakeUp(srcPath, dropPath, quality, makeUpEffects, leftPoints, rightPoints, mouthPoints, callback);
            } else {
                // The synchronous path blocks the caller through drawing, the EXIF step and
                // temp-file deletion, then reports dropPath with code 0.
                doFaceMakeUp(srcPath, dropPath, quality, makeUpEffects, leftPoints, rightPoints, mouthPoints);
                if (callback != null) {
                    callback.onEditFinish(0, dropPath);
                }
            }
        }
    }

    /**
     * 计算缓存中的肤色均值
     * 
     * @param buffer
     * @param imageWidth
     * @param imageHeight
     * @param face_left
     * @param face_top
     * @param face_width
     * @param face_height
     * @param dataType
     * @param dataFlip
     * @return
     */
    public double[] getBenchmarkSkinColor(byte[] buffer, int imageWidth, int imageHeight, int face_left, int face_top,
                    int face_width, int face_height, int dataType, boolean dataFlip) {

        // The flip flag is inverted into the SDK's int: true becomes 0 and false becomes 1.
        int type = dataFlip ? 0 : 1;
        return mPGImageSDK.getBenchmarkSkinColor(buffer, imageWidth, imageHeight, face_left, face_top, face_width,
                        face_height, dataType, type);
    }

    /**
     * 获取当前效果队列
     * 
     * @return
     */
    public Queue getCurEffectQueue() {
        // Returns the live queue, not a copy; changes made through it do not refresh the sorted
        // snapshot, which only addEffect, removeEffect and clearEffect update.
        return mEffectQueue;
    }

    /**
     * 获取精度
     * 
     * @return
     */
    public int getPrecision() {
        return mPrecision;
    }

    /**
     * 获取GLSurfaceView中的渲染结果
     * @param showWidth 显示宽度
     * @param showHeight 显示高度
     * @param callback 回调
     */
    public void getRenderBitmap(final int showWidth, final int showHeight, final IPGEditCallback callback) {
        // Needs a surface view from onCreate or onResume. The work is queued with renderAction,
        // and the callback runs inside that render action rather than on the caller's thread.
        mPGGLSurfaceView.renderAction(new PGRendererMethod() {
            @Override
            public void rendererAction() {
                PGColorBuffer colorBuffer = getMakedImage2Buffer();
                // callback is invoked without a null check on both paths, so a null callback
                // throws inside the render action.
                if (colorBuffer == null) {
                    callback.onEditFinish(-1, null);
                } else {
                    // The ARGB_8888 bitmap takes the buffer's pixels and its own width and height;
                    // once the callback has it, the result is drawn back to the view at showWidth
                    // by showHeight.
                    Bitmap bitmap = Bitmap.createBitmap(colorBuffer.getColorBuffer(), colorBuffer.getImageWidth(),
                                    colorBuffer.getImageHeight(), Bitmap.Config.ARGB_8888);
                    // The failure path reports code -1 with a null bitmap, and the success path
                    // reports code 0 with the bitmap.
                    callback.onEditFinish(0, bitmap);

                    if (!getMakedImage2Screen(0, 0, 0, showWidth, showHeight)) {

                    }
                }
            }
        });
    }

    /**
     * 获取肤色的平均亮度
     * 
     * @param buffer
     * @param imageWidth
     * @param imageHeight
     * @param faceLeft
     * @param faceTop
     * @param faceWidth
     * @param faceHeight
     * @param dataType
     * @param dataFlip
     * @return
     */
    public float getSkinAverageBrightness(byte[] buffer, int imageWidth, int imageHeight, int faceLeft, int faceTop,
                    int faceWidth, int faceHeight, int dataType, boolean dataFlip) {

        int type = dataFlip ? 0 : 1;
        return mPGImageSDK.getSkinAverageBrightness(buffer, imageWidth, imageHeight, faceLeft, faceTop, faceWidth,
                        faceHeight, dataType, type);
    }

    /**
     * 摄像头Live数据，OpenGLES纹理ID的接口
     * 
     * @param previewTexture
     * @param previewWidth
     * @param previewHeight
     * @param imageWidth
     * @param imageHeight
     * @param dispWidth
     * @param dispHeight
     */
    public void live(SurfaceTexture previewTexture, int previewWidth, int previewHeight, int imageWidth,
                    int imageHeight, int dispWidth, int dispHeight) {
        // Does nothing until a surface view has been supplied. The live helper is created on first
        // use and bound to the surface view current at that moment. It keeps that view until
        // onDestroy drops the helper, even if onResume later supplies another.
        if (mPGGLSurfaceView != null) {
            if (mLiveAPI == null) {
                mLiveAPI = new PGLiveEffectAPIImpl();
                mLiveAPI.setPGGLSurfaceView(mPGGLSurfaceView);
            }
            // The current sorted effects and adjust are passed on every call, so addEffect or
            // removeEffect shows up on the next frame; a null snapshot is passed through
            // unchanged.
            mLiveAPI.live(previewTexture, previewWidth, previewHeight, imageWidth, imageHeight, dispWidth, dispHeight,
                            0, mSortedEffectArray, mAdjust);
        }
    }

    /**
     * 摄像头Live数据，字节数组的接口
     * 
     * @param data
     * @param previewWidth
     * @param previewHeight
     * @param imageWidth
     * @param imageHeight
     * @param dispWidth
     */
    public void live(byte[] data, int previewWidth, int previewHeight, int imageWidth, int imageHeight,
                    int dispWidth) {
        // Same lazy creation and binding as the texture overload, fed from a byte buffer instead
        // of a SurfaceTexture.
        if (mPGGLSurfaceView != null) {
            if (mLiveAPI == null) {
                mLiveAPI = new PGLiveEffectAPIImpl();
                mLiveAPI.setPGGLSurfaceView(mPGGLSurfaceView);
            }
            mLiveAPI.live(data, previewWidth, previewHeight, imageWidth, imageHeight, dispWidth, 0, mSortedEffectArray,
                            mAdjust);
        }
    }

    /**
     * 带长边限制和回调
     * 
     * @param inputImage 输入图片
     * @param outputPath String 结果文件路径
     * @param reqOrientation int 旋转的角度
     * @param longSize int 长边限制
     * @param callback IPGEditCallback 回调
     */
    public void make(final Object inputImage, final String outputPath, final int reqOrientation, final int longSize,
                    final IPGEditCallback callback) {

        // With no PGImageSDK the call is dropped and the callback never fires. The render itself
        // targets a temporary JPEG in the files directory; outputPath is only handled later, in
        // the strategy callback.
        if (mPGImageSDK != null) {
            final String tmpFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator
                            + System.currentTimeMillis() + ".jpg";

            PGRenderStrategy renderStrategy = new PGRenderStrategy();
            renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {
                @Override
                public void onRenderStrategyFinish(int errCode, Object result) {
                    // The strategy's result is cast to the rendered file path and given to the
                    // EXIF writer with the input and outputPath, whatever errCode is. The caller
                    // is notified next, and the temporary file is removed last.
                    String pgFile = (String)result;

                    // 拷贝旧的EXIF
                    ExifUtils.writeExifInfoWithOutOrientation(inputImage, outputPath, pgFile);

                    if (callback != null) {
                        callback.onEditFinish(errCode, outputPath);
                    }

                    // 删除临时文件
                    File file = new File(tmpFilePath);
                    if (file.exists()) {
                        file.delete();
                    }

                }
            });

            // 准备好添加按顺序添加效果,进行做图
            SdkLog.i("PGEditCoreApi", "Prepare effect for make");
            List sdkEftMakeList = createSdkMakeEftList();

            // Input options: the image is described as a file path, max_length limits the long
            // side, and orientation carries the requested rotation. Background, crop rect and
            // mirror flags are added only when set.
            Bundle bundle = new Bundle();
            bundle.putString("image_format", "input_format_file_path");
            bundle.putInt("max_length", longSize);
            bundle.putInt("orientation", reqOrientation);

            if (Integer.MAX_VALUE != mBackgroundColor) {
                bundle.putInt("image_background", mBackgroundColor);
            }

            if (mAdjust != null) {
                PGRect rect = mAdjust.getCropRect();
                if (rect != null) {
                    bundle.putSerializable("input_adjust_rect", rect);
                }

                // Mirror flags are sent only while mirroring is enabled on the adjust, and then
                // both axes are sent together.
                if (mAdjust.isEnableMirror()) {
                    bundle.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                    bundle.putSerializable("input_mirror_y", mAdjust.isMirrorY());
                }
            }

            renderStrategy.setInputImage(inputImage, bundle);

            // The output bundle repeats orientation and max_length for the temporary file.
            Bundle outputBundle = new Bundle();
            outputBundle.putInt("orientation", reqOrientation); 
            outputBundle.putInt("max_length", longSize); // 限制长边输出
            renderStrategy.setOutputImage(tmpFilePath, outputBundle);
            // processImage starts the work with the make effect list built above; the EXIF and
            // cleanup steps follow later in the callback.
            renderStrategy.processImage(mPGImageSDK, sdkEftMakeList);
        }
    }

    /**
     * 带回调
     * 
     * @param inputImage 输入图片
     * @param outputPath String 结果文件路径
     * @param reqOrientation int 旋转的角度
     * @param callback IPGEditCallback 回调
     */
    public void make(final Object inputImage, final String outputPath, final int reqOrientation,
                    final IPGEditCallback callback) {
        // Same flow as the long-side overload, but neither bundle carries max_length.
        if (mPGImageSDK != null) {
            final String tmpFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator
                            + System.currentTimeMillis() + ".jpg";

            PGRenderStrategy renderStrategy = new PGRenderStrategy();
            renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {
                @Override
                public void onRenderStrategyFinish(int errCode, Object result) {
                    String pgFile = (String)result;

                    // 拷贝旧的EXIF
                    ExifUtils.writeExifInfoWithOutOrientation(inputImage, outputPath, pgFile);

                    if (callback != null) {
                        callback.onEditFinish(errCode, outputPath);
                    }

                    // 删除临时文件
                    File file = new File(tmpFilePath);
                    if (file.exists()) {
                        file.delete();
                    }

                }
            });

            // 准备好添加按顺序添加效果,进行做图
            SdkLog.i("PGEditCoreApi", "Prepare effect for make");
            List sdkEftMakeList = createSdkMakeEftList();

            Bundle bundle = new Bundle();
            bundle.putString("image_format", "input_format_file_path");
            bundle.putInt("orientation", reqOrientation);

            if (Integer.MAX_VALUE != mBackgroundColor) {
                bundle.putInt("image_background", mBackgroundColor);
            }

            if (mAdjust != null) {
                PGRect rect = mAdjust.getCropRect();
                if (rect != null) {
                    bundle.putSerializable("input_adjust_rect", rect);
                }

                if (mAdjust.isEnableMirror()) {
                    bundle.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                    bundle.putSerializable("input_mirror_y", mAdjust.isMirrorY());
                }
            }

            renderStrategy.setInputImage(inputImage, bundle);

            Bundle outputBundle = new Bundle();
            outputBundle.putInt("orientation", reqOrientation);
            renderStrategy.setOutputImage(tmpFilePath, outputBundle);
            renderStrategy.processImage(mPGImageSDK, sdkEftMakeList);
        }
    }

    /**
     * SDK控件准备好了
     * 
     * @param glSurfaceView
     */
    public void onCreate(PGGLSurfaceView glSurfaceView) {
        // Stores the view used by render, getRenderBitmap and live, and gives it the effect key; a
        // null view is stored too and leaves live doing nothing.
        mPGGLSurfaceView = glSurfaceView;
        if (mPGGLSurfaceView != null) {
            mPGGLSurfaceView.setKey(getEffectKey(mContext));
        }
    }

    /**
     * 回收Context
     */
    public void onDestroy() {
        // After this, methods that build temp paths or keys from mContext cannot run on this
        // instance; the live helper is dropped so the next live call creates a new one.
        mContext = null;
        if (mLiveAPI != null) {
            mLiveAPI = null;
        }
    }

    /**
     * 离开Activity
     */
    public void onPause() {
        // Releases the native SDK and nulls it; make and faceMakeUp then return without calling
        // back until onResume builds a new one.
        if (mPGImageSDK != null) {
            mPGImageSDK.destroySDK();
        }
        mPGImageSDK = null;
    }

    /**
     * 进入Activity
     * @param activity Activity
     * @param glSurfaceView OpenGLES控件
     */
    public void onResume(Activity activity, PGGLSurfaceView glSurfaceView) {
        // Builds a fresh PGImageSDK for the activity, first destroying a previous one that is
        // still live. It then queues the one-time HSL probe and gives the new surface view the
        // same key.
        String key = getEffectKey(activity);
        byte[] shaderFile = PGShaderHolder.getShaderFile(activity);
        if (mPGImageSDK != null && !mPGImageSDK.isDestroy()) {
            mPGImageSDK.destroySDK();
        }
        mPGImageSDK = new PGImageSDK(activity, key, shaderFile);

        checkHSL(activity.getApplicationContext());

        mPGGLSurfaceView = glSurfaceView;
        if (mPGGLSurfaceView != null) {
            mPGGLSurfaceView.setKey(key);
        }
    }
    
    /**
     * 进行预览或者所图
     * 
     * @param originBitmap
     * @param reqOrientation
     * @param callback
     */
    public void preview(final Bitmap originBitmap, final int reqOrientation, final IPGEditCallback callback) {

        // Runs the make effect list on the bitmap with an input bundle built like make's but
        // without max_length. The output side is a 1x1 ARGB_8888 bitmap plus orientation. Whatever
        // the strategy returns goes to the callback with its errCode.
        SdkLog.i("PGEditCoreApi", "Prepare effect for preview");
        List sdkEftMakeList = createSdkMakeEftList();

        PGRenderStrategy renderStrategy = new PGRenderStrategy();
        renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int errCode, Object result) {
                if (callback != null) {
                    callback.onEditFinish(errCode, result);
                }

                // The pending callback reference is cleared once any preview finishes.
                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("image_format", "input_format_file_path");
        bundle.putInt("orientation", reqOrientation);

        if (Integer.MAX_VALUE != mBackgroundColor) {
            bundle.putInt("image_background", mBackgroundColor);
        }

        if (mAdjust != null) {
            PGRect rect = mAdjust.getCropRect();
            if (rect != null) {
                bundle.putSerializable("input_adjust_rect", rect);
            }

            if (mAdjust.isEnableMirror()) {
                bundle.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                bundle.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        renderStrategy.setInputImage(originBitmap, bundle);

        Bundle outputBundle = new Bundle();
        outputBundle.putInt("orientation", reqOrientation);
        renderStrategy.setOutputImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), outputBundle);
        renderStrategy.processImage(mPGImageSDK, sdkEftMakeList);
    }

    /**
     * 进行预览或者所图
     * 
     * @param imageObject
     * @param reqOrientation
     * @param callback
     */
    public void preview(final Object imageObject, final int reqOrientation, final IPGEditCallback callback) {

        // Same steps as the bitmap overload; the input may be any object the strategy accepts.
        SdkLog.i("PGEditCoreApi", "Prepare effect for preview");
        List sdkEftMakeList = createSdkMakeEftList();

        PGRenderStrategy renderStrategy = new PGRenderStrategy();
        renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int errCode, Object result) {
                if (callback != null) {
                    callback.onEditFinish(errCode, result);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("image_format", "input_format_file_path");
        bundle.putInt("orientation", reqOrientation);

        if (Integer.MAX_VALUE != mBackgroundColor) {
            bundle.putInt("image_background", mBackgroundColor);
        }

        if (mAdjust != null) {
            PGRect rect = mAdjust.getCropRect();
            if (rect != null) {
                bundle.putSerializable("input_adjust_rect", rect);
            }

            if (mAdjust.isEnableMirror()) {
                bundle.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                bundle.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        renderStrategy.setInputImage(imageObject, bundle);

        Bundle outputBundle = new Bundle();
        outputBundle.putInt("orientation", reqOrientation);
        renderStrategy.setOutputImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), outputBundle);
        renderStrategy.processImage(mPGImageSDK, sdkEftMakeList);
    }

    public void printCurEffectQueue() {
        for (int i = 0; i < mEffectQueue.size(); i++) {
            SdkLog.i("", "Index:" + i + ", Effect:" + mEffectQueue.peek().getClass().getSimpleName());
        }
    }

    /**
     * 从预览序列中移除Adjust
     */
    public void removeAdjust() {
        mAdjust = null;
    }

    /**
     * 从预览序列中移除某个Effect
     * 
     * @param effect
     */
    public void removeEffect(PGAbsEffect effect) {
        // The snapshot is refreshed only when the effect was present; removing the last effect
        // leaves an empty, non-null snapshot rather than the null that triggers the normal effect.
        if (mEffectQueue.contains(effect)) {
            mEffectQueue.remove(effect);
            mSortedEffectArray = mEffectQueue.toArray();
            Arrays.sort(mSortedEffectArray);
        }
    }

    /**
     * 带回调的渲染
     * @param originBitmap
     * @param previewOffset
     * @param previewWidth
     * @param previewHeight
     * @param screenWidth
     * @param screenHeight
     * @param callback
     */
    public void render(final Bitmap originBitmap, final int previewOffset, final int previewWidth, final int previewHeight,
                    final int screenWidth, final int screenHeight, final IPGEditCallback callback) {
        // Uses the render effect list and draws into the surface view that onCreate or onResume
        // must have set. Unlike the Rect overload, the crop rect is added even when null and no
        // mirror flags are sent.
        SdkLog.i("PGEditCoreApi", "Prepare effect for render");
        List list = createSdkRenderEftList();

        PGRenderStrategy renderStrategy = new PGRenderStrategy();
        renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int errCode, Object result) {
                if (callback != null) {
                    callback.onEditFinish(errCode, result);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("preview_width", previewWidth);
        bundle.putInt("preview_height", previewHeight);

        if (Integer.MAX_VALUE != mBackgroundColor) {
            bundle.putInt("image_background", mBackgroundColor);
        }

        if (mAdjust != null) {
            bundle.putSerializable("input_adjust_rect", mAdjust.getCropRect());
        }

        renderStrategy.setInputImage(originBitmap, bundle);

        Bundle outputBundle = new Bundle();
        outputBundle.putInt("mirror", 0);

        // Centres the preview horizontally and places it previewOffset from the top. Example:
        // screen 1080 wide, preview 720x960, offset 100 gives left 180, top 100, right 900, bottom
        // 1060.
        Rect rect = new Rect();
        rect.left = (screenWidth - previewWidth) / 2;
        rect.top = previewOffset;
        rect.right = rect.left + previewWidth;
        rect.bottom = rect.top + previewHeight;
        renderStrategy.setOutputImage(rect, outputBundle);
        renderStrategy.renderImage(mPGGLSurfaceView, list);
    }

    /**
     * 带回调的渲染
     * @param originBitmap
     * @param nativeTrueRenderRect
     * @param callback
     */
    public void render(final Bitmap originBitmap, Rect nativeTrueRenderRect, final IPGEditCallback callback) {
        // Renders into the caller's rectangle on the surface view. The input bundle carries
        // background, crop and mirror options like make's, with no size or orientation keys.
        SdkLog.i("PGEditCoreApi", "Prepare effect for render");
        List list = createSdkRenderEftList();

        PGRenderStrategy renderStrategy = new PGRenderStrategy();
        renderStrategy.setRenderStrategyCallback(new PGRenderStrategy$IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int errCode, Object result) {
                if (callback != null) {
                    callback.onEditFinish(errCode, result);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle bundle = new Bundle();

        if (Integer.MAX_VALUE != mBackgroundColor) {
            bundle.putInt("image_background", mBackgroundColor);
        }

        if (mAdjust != null) {
            PGRect rect = mAdjust.getCropRect();

            if (rect != null) {
                bundle.putSerializable("input_adjust_rect", rect);
            }

            if (mAdjust.isEnableMirror()) {
                bundle.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                bundle.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        renderStrategy.setInputImage(originBitmap, bundle);

        Bundle outputBundle = new Bundle();
        outputBundle.putInt("mirror", 0);

        Object[] outputs = {nativeTrueRenderRect, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        renderStrategy.setOutputImage(nativeTrueRenderRect, outputBundle);
        renderStrategy.renderImage(mPGGLSurfaceView, list);
    }

    /**
     * GLPref检查
     * @param activity Activity
     * @param group 播放控件的父布局
     * @param callback 回调
     */
    public void startPrefCheck(Context activity, ViewGroup group, final PGEditCoreAPI$IGLPrefCheckCallback callback) {
        // Builds a separate GL view and attaches it to group. The checks run in the view's
        // glCreated callback, and the view is not removed here.
        PGGLSurfaceView glSurfaceView = new PGGLSurfaceView(activity);
        // The key is taken from mContext, while the view itself is built on the passed context.
        glSurfaceView.setKey(getEffectKey(mContext));
        glSurfaceView.setListener(new PGGLListener() {
            @Override
            public void glCreated(GL10 gl10) {
                String renderType = gl10.glGetString(GL10.GL_RENDERER);
                // Adreno (TM) 320
                if ("Adreno (TM) 320".equals(renderType)) {
                    String version = gl10.glGetString(GL10.GL_VERSION);
                    String[] versions = version.split("@");
                    // 4.1 AU
                    if (versions.length > 1 && "4.1 AU".equals(versions[1])) {
                        // Precision 1 is both saved, for the constructor of later instances to
                        // load, and applied to this instance, so the next effect lists built use
                        // it.
                        PGEditSdkPref.instance().savePrecision(1);
                        mPrecision = 1;
                    }
                }

                // The callback receives needEnableHighPerformance's 1 or 0 on the GL thread; the
                // static flag of checkEnableHighPerformance is not touched here.
                int result = needEnableHighPerformance(gl10.glGetString(GL10.GL_VENDOR),
                                gl10.glGetString(GL10.GL_RENDERER));
                if (callback != null) {
                    callback.onCheckFinish(result);
                }
            }

            @Override
            public void glDestroyed() {
            }
        });

        // The 1x1 layout keeps the probe view tiny while still letting it create a GL surface.
        glSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        group.addView(glSurfaceView);
    }
}
