/*
 * Builds a plain-text ACTION_SEND intent. Its subject is the app name, and its text is that name,
 * a newline, and a Play store link ending in the running package name. It then wraps the intent in
 * a chooser titled by R.string.share, so the user picks the target app.
 */
package util

import android.app.Activity
import android.content.Intent
import com.bravidor.hundredyearcalander.R

object ShareHelper {

    /**
     * Opens the system share chooser with a text naming the app and its store link.
     */
    fun shareApp(activity: Activity) {
        val appName = activity.getString(R.string.app_name)
        val link = "https://play.google.com/store/apps/details?id=" + activity.packageName
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, appName)
            .putExtra(Intent.EXTRA_TEXT, "$appName\n$link")
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
    }
}
