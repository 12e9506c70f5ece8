/*
 * Collects unrelated helpers in one object: permission requests through PermissionX that open the
 * PictureSelector gallery only when every permission is granted, location prompts, input
 * validation, bitmap conversion, the signing-certificate SHA-1 and image path building. The
 * location prompts share two pieces of state: the persisted "location" preference, which defaults
 * to true and is set to false once the user has been asked or has refused, and the in-memory
 * dialogShowing flag, which stops two explanation dialogs from stacking.
 */
package app.util3

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.format.Time
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import f.a.b.city.LocationCache
import app.file.DigestUtils
import app.file.check.PreferenceStore
import app.picker.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * 权限判断工具
 * permission.ACCESS_FINE_LOCATION 对应 GPS
 * permission.ACCESS_COARSE_LOCATION 对应 WLAN
 *
 */
object PermissionUtils {

    /**
     * Preference key read with a default of true. A stored false means the location prompts are
     * skipped from then on.
     */
    private const val locationKey = "location"

    //true:说明当前定位权限弹窗
    var dialogShowing = false


    // 有时候喜欢某个TextView的字体加粗，文本布局就需要getPaint().setFakeBoldText(true)啦
    fun boldTextViews(vararg textViews: TextView) {
        // Changes only the paint's fake-bold flag. An empty argument list does nothing.
        for (tv in textViews) {
            tv.paint.isFakeBoldText = true
        }
    }

    fun unboldTextViews(vararg textViews: TextView) {
        for (tv in textViews) {
            tv.paint.isFakeBoldText = false
        }
    }


    /**
     * 第三方获取请求相机权限
     * @param activity
     * @param requestCode
     */
    fun openImagePicker(activity: Activity, requestCode: Int) {
        // The activity must be a FragmentActivity, or the cast fails.
        PermissionX.init(activity as FragmentActivity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request { allGranted, grantedList, deniedList -> launchImagePicker(activity, requestCode, allGranted, grantedList, deniedList) }
    }


    /**
     * The length check runs first. The regex then needs 1, a second digit from 3 to 9 and nine
     * more digits, 11 in all. For example 13812345678 passes and 12012345678 fails on its second
     * digit.
     */
    fun isValidMobile(mobile: String): Boolean {
        return if (mobile.length != 11) {
            false
        } else {
            var p = Pattern.compile("^(1[3456789])[0-9]{9}")
            var m = p.matcher(mobile)
            m.matches()
        }
    }


    private fun launchImagePicker(activity: Activity, requestCode: Int, allGranted: Boolean, grantedList: List<String>,
                                  deniedList: List<String>) {
        // Runs only when every requested permission was granted; up to 9 images (the picker's
        // default), answered under the caller's request code.
        if (allGranted) {
            PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).maxSelectNum(9).isCamera(true).minimumCompressSize(50).imageSpanCount(4).isPreviewImage(false)
                    .forResult(requestCode)
        }
    }

    /**
     * Encodes as lossless PNG, where the quality value has no effect. A null bitmap gives null.
     */
    fun bitmapToBytes(bitmap: Bitmap?): ByteArray? {
        if (bitmap != null) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val bytes = baos.toByteArray()
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bytes
        }
        return null
    }


    /**
     * 启动三方库进行图片选择
     *
     * @param fragment        所对应的Fragment
     * @param maxCount        最大可选择的图片数
     * @param resultCallback  花片选择结果回调
     */
    fun pickImage(fragment: Fragment, maxCount: Int, resultCallback: OnResultCallbackListener<LocalMedia>) {
        // If some permissions are denied, PermissionX first calls showPermissionRationale.
        // resultCallback is called only if the gallery opens, which needs every permission
        // granted.
        PermissionX.init(fragment)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onExplainRequestReason { scope, deniedList -> showPermissionRationale(scope, deniedList) }
                .request { allGranted, grantedList, deniedList -> onPickerPermissionResult(fragment, maxCount, resultCallback, allGranted, grantedList, deniedList) }
    }

    /**
     * Stores that the user refused, so later calls to showLocationPermissionDialog and the other
     * location prompts stop asking. The dialog and button index are not used.
     */
    private fun onLocationRefused(fragment: Fragment, dialogInterface: DialogInterface, i: Int) {
        var activity = fragment.requireActivity()
        PreferenceStore.put(activity, locationKey, false)
    }

    private fun onLocationRefusedAndReset(activity: FragmentActivity, dialogInterface: DialogInterface, i: Int) {
        PreferenceStore.put(activity, locationKey, false)
        // The dismiss listener in showLocationDialog also clears this flag, so it ends up false
        // whichever path closes the dialog.
        dialogShowing = false
    }

    private fun showPermissionRationale(scope: ExplainScope, deniedList: List<String>) {
        // PermissionX shows this explanation with the denied permissions and asks again only if
        // the user confirms.
        scope.showRequestReasonDialog(deniedList, "需要您同意以下权限才能正常使用", "确定", "取消")
    }


    /**
     * 带框框的地理位置信息权限请求，且回调
     *
     * @param activity
     * @param callback
     */
    fun requestLocationWithDialog(activity: FragmentActivity, callback: () -> Unit) {
        // Asks at most once. The flag is set to false whatever the result, and callback runs in
        // both branches: after the permission result, or straight away. For example, the first
        // call requests and stores false, and the second call only runs callback.
        val needAsk = PreferenceStore.get(activity, locationKey, true) as Boolean
        if (needAsk) {
            PermissionX.init(activity)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // The location refresh needs both fine location and phone state to be
                            // granted. Coarse location alone is not enough.
                            LocationCache.refreshLocation()
                        }
                        PreferenceStore.put(activity, locationKey, false)
                        callback()
                    }
        } else {
            callback()
        }
    }


    private fun onPickerPermissionResult(
            fragment: Fragment,
            maxCount: Int,
            resultCallback: OnResultCallbackListener<LocalMedia>,
            allGranted: Boolean,
            grantedList: List<String>,
            deniedList: List<String>
    ) {
        if (allGranted) {
            // Unlike openImagePicker, the selection goes to resultCallback instead of
            // onActivityResult, and the limit is the caller's maxCount.
            PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.getInstance()).maxSelectNum(maxCount).forResult(resultCallback)

        }
    }

    //获取SHA1
    fun getSignatureSha1(context: Context): String? {
        try {
            // Hashes only the first signing certificate with SHA-1. A missing package or algorithm
            // gives null.
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            val cert = signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(cert)
            val hexString = StringBuffer()
            for (i in publicKey.indices) {
                // The 0xFF mask stops sign extension: byte -1 would print as ffffffff but becomes
                // 255, shown as FF. One-digit values get a leading 0, so bytes 0x0A, 0xFF become
                // "0A:FF:".
                val appendString = Integer.toHexString(0xFF and publicKey[i].toInt()).toUpperCase(Locale.US)
                if (appendString.length == 1)
                    hexString.append("0")
                hexString.append(appendString)
                hexString.append(":")
            }
            val result = hexString.toString()
            // Removes the trailing colon. A 20-byte SHA-1 gives 59 characters.
            return result.substring(0, result.length - 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * 是否是6-18位字母和数字的组合，且至少有一个字母和一个数字
     */
    fun isValidPassword(passwd: String): Boolean {
        val p = "^[a-zA-Z0-9]{6,18}$"//不区分大小写
        var containsDigit = false
        var containsLetter = false
        var i = 0
        // The loop only checks that at least one digit and one letter exist. Character.isLetter
        // also accepts non-ASCII letters, which the regex then rejects.
        while (i < passwd.length) {
            val c = passwd[i]
            if (Character.isDigit(c)) {
                containsDigit = true
            } else if (Character.isLetter(c)) {
                containsLetter = true
            }
            i++
        }
        // For example "abc123" passes, "abcdef" fails for lack of a digit and "ab12" fails the 6
        // to 18 length rule.
        return containsDigit && containsLetter && Regex(p).matches(passwd)
    }


    /**
     * 图片转成base64
     *
     * @param bitmap
     * @return
     */
    fun bitmapToBase64(src: Bitmap): String? {
        // Downsamples first through scaleBitmap, so the Base64 string is for a smaller image.
        // Base64.DEFAULT wraps the output with line breaks.
        var bitmap = scaleBitmap(src, true)
        bitmap ?: return null
        val baos = ByteArrayOutputStream()
        return try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()

            val bitmapBytes = baos.toByteArray()
            Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            // A second flush or close has no effect on a ByteArrayOutputStream.
            try {
                baos.flush()
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 获取生成的名字
     */
    private fun buildImageFileName(file: File?): String? {
        var ret: String? = null;
        if (file != null) {
            var fileName = file.name
            // Splits at the first dot, so "photo.tar.gz" keeps "tar.gz" as its extension and
            // "photo" as the base.
            var splitIndex = fileName.indexOf(".")
            if (splitIndex >= 0) {
                //获取文件格式
                var extname = fileName.substring(splitIndex + 1)
                var newFileName = fileName.substring(0, splitIndex)
                // Adding the current millis and a random UUID before hashing gives a different
                // name each call, even for the same file. A name without a dot gets the bare hash
                // with no extension.
                ret = "${DigestUtils.md5("$newFileName${System.currentTimeMillis()}${UUID.randomUUID()}")}.$extname"
            } else {
                var newFileName = "$fileName${System.currentTimeMillis()}${UUID.randomUUID()}"
                ret = DigestUtils.md5(newFileName)
            }
        }
        return ret
    }


    fun buildImageUrl(file: File): String {

        val fileName = buildImageFileName(file)!!
        // Time's month counts from 0 and no part is zero-padded. A January file gives 0 for the
        // month, and 9:07 appears as /9/7.
        val time = Time("GMT+8")
        time.set(file.lastModified())
        return "/image/${time.year}/${time.month}/${time.monthDay}" +
                "/${time.hour}/${time.minute}/${fileName}"
    }


    /**
     * @param needScale 是否需要压缩
     */
    fun scaleBitmap(bitmap: Bitmap?, needScale: Boolean): Bitmap? {
        var bitmap = bitmap
        if (needScale) {
            //生成图片压缩配置
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            //获取图片宽高
            val width = (bitmap?.width ?: 0).toFloat()
            val height = (bitmap?.height ?: 0).toFloat()
            //设置缩放比
            var scale = ((if (height > width) height else width) / 100).toInt()
            scale = if (scale <= 0) 1 else scale//小于等于零，不进行缩放
            options.inSampleSize = scale
            options.inJustDecodeBounds = false

            // The bitmap goes through PNG bytes because inSampleSize only applies when decoding.
            // With needScale false the same instance is returned.
            val bts = PermissionUtils.bitmapToBytes(bitmap)
            bitmap = BitmapFactory.decodeByteArray(bts, 0, bts!!.size, options)
        }

        return bitmap
    }

    /**
     * 未关闭定位询问且没有定位权限时，弹窗说明后请求定位权限
     *
     * @param fragment
     */
    fun showLocationPermissionDialog(fragment: Fragment) {
        val activity = fragment.requireActivity()
        // A stored false ends the call with nothing shown.
        if (!(PreferenceStore.get(activity, locationKey, true) as Boolean)) {
            return
        }
        // The dialog appears only when both fine and coarse location are missing, the reverse of
        // hasLocationPermission.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val builder = AlertDialog.Builder(fragment.requireContext())
            builder.setTitle("权限说明")
                    .setMessage("为了便于为您提供更好的服务，我们将获取您的地理信息，您是否同意App获取定位权限？")
                    .setPositiveButton("同意") { dialogInterface, i -> onLocationAgreed(fragment, dialogInterface, i) }
                    .setNegativeButton("拒绝") { dialogInterface, i -> onLocationRefused(fragment, dialogInterface, i) }
            builder.show()
        }
    }

    private fun onLocationAgreed(fragment: Fragment, dialogInterface: DialogInterface, i: Int) {
        // Agreeing does not store false, so if the system request is then denied, this dialog can
        // appear again on a later call.
        PermissionX.init(fragment)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        LocationCache.refreshLocation()
                        // The location refresh and the attach to the fragment both need fine
                        // location and phone state granted.
                        LocationCache.attach(fragment)
                    }
                }
    }

    /**
     * 需要定位且没有定位权限时弹窗说明，弹窗关闭后回调
     *
     * @param activity
     * @param callback
     */
    fun showLocationDialog(activity: FragmentActivity, callback: () -> Unit) {
        // callback runs only when this dialog is shown and later dismissed. If any condition
        // fails, callback is never called, which is unlike requestLocationWithDialog.
        if (PreferenceStore.get(activity, locationKey, true) as Boolean && !dialogShowing
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dialogShowing = true
            val builder = AlertDialog.Builder(activity)
            // callback runs on every dismissal, whichever button was pressed or if the dialog was
            // cancelled, and dismissal clears dialogShowing.
            builder.setTitle("权限说明")
                    .setMessage("当前商品列表需要开启定位服务，我们将获取您的地理信息，您是否同意App获取定位权限？")
                    .setPositiveButton("同意") { dialogInterface, i -> onLocationAgreedAndReset(activity, dialogInterface, i) }
                    .setNegativeButton("拒绝") { dialogInterface, i -> onLocationRefusedAndReset(activity, dialogInterface, i) }
                    .setOnDismissListener { dialogShowing = false; callback() }
            builder.show()
        }
    }

    private fun onLocationAgreedAndReset(activity: FragmentActivity, dialogInterface: DialogInterface, i: Int) {
        // The request returns before its result arrives, so dialogShowing is cleared before the
        // user answers the system prompt.
        PermissionX.init(activity)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        LocationCache.refreshLocation()
                    }
                }
        dialogShowing = false
    }

    fun hasLocationPermission(activity: FragmentActivity): Boolean {
        // Either fine or coarse location is enough to return true.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
