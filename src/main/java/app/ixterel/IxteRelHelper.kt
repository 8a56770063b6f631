/*
 * Provides a SQLite database that ships in the app's assets, either as a plain file or inside a
 * zip. getWritableDatabase first opens the file in the app's databases directory; if that fails it
 * copies the same-named asset there, and if that also fails it copies the zip asset and extracts
 * the database from it. Both copy paths compare the size against free space from storageStats
 * before writing. Progress, completion and space errors go to a CopyListener, but only when the
 * constructing Context implements it, and they are posted to the UI thread.
 */
package app.ixterel

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.StatFs
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.zip.ZipFile

/**
 * The name must be the database file name including ".db", because the zip fallback derives its
 * own name from it.
 */
class IxteRelHelper(
    context: Context,
    name: String
) : SQLiteOpenHelper(context, name, null, 1) {

    private val databaseDir: String
    private val databaseFile: String
    private val appContext: Context = context
    /**
     * StatFs over the app data directory, read for free space before each copy or extraction.
     */
    private var storageStats: StatFs
    private var progressListener: CopyListener? = null

    init {
        val dataDir = context.applicationInfo.dataDir
        storageStats = StatFs(dataDir)
        databaseDir = dataDir + File.separator + "databases" + File.separator
        databaseFile = databaseDir + databaseName
        // The listener is never set any other way, so callbacks are silently skipped unless the
        // context implements CopyListener.
        if (context is CopyListener) {
            progressListener = context
        }
    }

    /**
     * Copies the asset whose name matches the target file into the databases directory, creating
     * that directory first if needed.
     */
    private fun copyAssetTo(file: File) {
        val parent = File(databaseDir)
        if (!parent.exists()) {
            parent.mkdir()
        }

        val assetName = file.name
        val inputStream = openAssetStream(assetName)
        val availableBytes = storageStats.availableBytes
        // The stream's available() is the size estimate; a missing asset gives null and 0 here, so
        // the copy branch runs but writes nothing.
        val requiredBytes = inputStream?.available()?.toLong() ?: 0L

        if (availableBytes > requiredBytes) {
            inputStream?.use { input ->
                FileOutputStream(file.absolutePath).use { fileOutputStream ->
                    Log.i("AssetsSQLite", appContext.getString(R.string.copyingMessage))
                    input.copyTo(fileOutputStream)
                }
            }
        } else {
            inputStream?.close()
            (appContext as Activity).runOnUiThread(object : Runnable {
                override fun run() {
                    val listener = progressListener
                    if (listener != null) {
                        val megabyte = 1024 * 1024
                        // Integer division truncates, so 5,242,880 bytes reports as 5 MB and
                        // anything under 1 MB as 0.
                        val requiredMb = requiredBytes / megabyte
                        val availableMb = storageStats.availableBytes / megabyte
                        val error = IOException(
                            "Armazenamento insuficiente. Necessário $requiredMb MB, disponível $availableMb MB"
                        )
                        listener.onCopyError(error)
                    }
                }
            })
        }
    }

    private fun openAssetStream(assetName: String): InputStream? {
        return try {
            appContext.assets.open(assetName)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies only when no database file exists yet. If the asset is absent, the open fails and
     * null sends getWritableDatabase on to the zip path.
     */
    private fun copyAndOpenDatabase(): SQLiteDatabase? {
        val dbFile = File(databaseFile)
        if (!dbFile.exists()) {
            copyAssetTo(dbFile)
            return openDatabaseFile()
        }
        return null
    }

    /**
     * Returns null if the zip cannot be obtained or space is short. On success it removes the zip
     * and opens the extracted file.
     */
    private fun extractZippedDatabase(): SQLiteDatabase? {
        // For example "notes.db" becomes "notes.zip", which is also the asset name copyAssetTo
        // looks up.
        val zipFile = File(databaseFile.replace(".db", ".zip"))
        if (!zipFile.exists()) {
            copyAssetTo(zipFile)
        }

        Log.i("AssetsSQLite", appContext.getString(R.string.extractingMessage))
        // Extraction reports through the UI thread, so this path also requires the context to be
        // an Activity.
        val activity = appContext as Activity

        if (zipFile.exists()) {
            ZipFile(zipFile).use { zip ->
                val entry = zip.getEntry(databaseName)
                val availableBytes = storageStats.availableBytes

                if (availableBytes > entry.size) {
                    BufferedInputStream(zip.getInputStream(entry)).use { input ->
                        BufferedOutputStream(FileOutputStream(File(databaseFile)), 8192).use { output ->
                            var bytesExtracted: Long = 0
                            val buffer = ByteArray(8192)
                            var readCount = input.read(buffer)

                            while (readCount >= 0) {
                                output.write(buffer, 0, readCount)
                                bytesExtracted += readCount
                                readCount = input.read(buffer)
                                // bytesExtracted already includes the chunk just written, so 8192
                                // of 16384 bytes gives 50.0.
                                val percentage = 100 * (bytesExtracted.toDouble() / entry.size)
                                // One callback is posted per 8192-byte chunk, carrying the entry's
                                // compressed and full sizes.
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        progressListener?.onCopyProgress(
                                            entry.compressedSize,
                                            entry.size,
                                            bytesExtracted,
                                            roundToTwoDecimals(percentage)
                                        )
                                    }
                                })
                            }
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    progressListener?.onCopyComplete(entry.compressedSize, bytesExtracted)
                                }
                            })
                        }
                    }
                    Log.i("AssetsSQLite", appContext.getString(R.string.extractedMessage))
                } else {
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            val listener = progressListener
                            if (listener != null) {
                                val megabyte = 1024 * 1024
                                val requiredMb = entry.size / megabyte
                                val availableMb = storageStats.availableBytes / megabyte
                                val error = IOException(
                                    "Armazenamento insuficiente. Necessário $requiredMb MB, disponível $availableMb MB"
                                )
                                listener.onCopyError(error)
                            }
                        }
                    })
                    return null
                }
            }
            // Reached only after a full extraction, because the low-space branch has already
            // returned.
            zipFile.delete()
            return openDatabaseFile()
        }
        return null
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable as SQLite, which
     * drives the fallback chain.
     */
    private fun openDatabaseFile(): SQLiteDatabase? {
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase.openDatabase(
                File(databaseFile).absolutePath, null, SQLiteDatabase.OPEN_READWRITE
            )
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return database
    }

    /**
     * HALF_UP at scale 2, so 33.3333 becomes 33.33 and 12.345 becomes 12.35.
     */
    private fun roundToTwoDecimals(number: Double): Double {
        return BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Each step runs only when the one before it produced null. An existing database is therefore
     * opened without touching the assets.
     */
    override fun getWritableDatabase(): SQLiteDatabase? {
        var database = openDatabaseFile()
        if (database == null) {
            database = copyAndOpenDatabase()
        }
        if (database == null) {
            database = extractZippedDatabase()
        }
        // The exception is only printed, not thrown, so callers must handle a null result.
        if (database == null) {
            SQLiteException(
                "Esteja certo de ter adicionado na pasta ASSETS arquivos com uma das seguintes extensões: $databaseName ou ${databaseName.replace(".db", ".zip")}"
            ).printStackTrace()
        }
        return database
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Não faz nada
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Não faz nada
    }

    /**
     * Callbacks arrive on the UI thread. onCopyComplete and onCopyProgress come only from zip
     * extraction, while onCopyError reports insufficient storage from either copy path.
     */
    interface CopyListener {
        fun onCopyComplete(compressedSize: Long, bytesCopied: Long)
        fun onCopyProgress(compressedSize: Long, totalSize: Long, bytesCopied: Long, percentage: Double)
        fun onCopyError(error: Exception)
    }
}
