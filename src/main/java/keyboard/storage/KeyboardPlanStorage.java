/*
 * Turns the current keyboard plan into a named json export, and moves plan json into and out of
 * files. buildPayload looks up the current plan index through KeyboardPlanRepository, loads its
 * document, derives a file-safe name and serializes the document with the repository's Gson.
 * createShareIntent and writePayload then deliver that payload, either through a cached share file
 * or through a Uri the caller obtained. readPayload reads a Uri back into text and hands it to the
 * repository's import. Every top-level method is static, and the share directory in the cache is
 * the only thing that outlives a call.
 */
package keyboard.storage;

import app.keyboard.plan.KeyboardPlanRepository;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ralrorel.R;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.keyboard.KeyboardPlanDocument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Objects;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Import and export of keyboard plans.
 *
 * Export JSON: saves the current keyboard plan as a json file to share or keep on the device.
 * Import JSON: reads json from a file and imports it as a keyboard plan.
 *
 * Plan model: the plan's info is kept in {@link KeyboardPlanIndex}; its content, a
 * {@link KeyboardPlanDocument}, is read through {@link KeyboardPlanRepository}.
 */
public final class KeyboardPlanStorage {

    /**
     * Shared instance; the methods below are static and do not need it.
     */
    public static final KeyboardPlanStorage INSTANCE = new KeyboardPlanStorage();
    /**
     * Passed as EXTRA_MIME_TYPES when picking a file to import, so the picker accepts any of these
     * three types rather than only application/json.
     */
    public static final String[] MIME_TYPES = new String[]{
            "application/json",
            "text/plain",
            "application/octet-stream"
    };

    /**
     * Immutable pair of a suggested file name and the serialized plan json; equality compares both
     * fields.
     */
    public static final class ExportPayload {
        public final String fileName;
        public final String json;

        public ExportPayload(String fileName, String json) {
            this.fileName = fileName;
            this.json = json;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ExportPayload)) {
                return false;
            }
            ExportPayload other = (ExportPayload) o;
            if (!Objects.equals(fileName, other.fileName)) {
                return false;
            }
            if (!Objects.equals(json, other.json)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Combines both fields' hashes in step with equals, so equal payloads hash alike.
            int result = fileName.hashCode() * 31;
            return json.hashCode() + result;
        }

        @Override
        public final String toString() {
            return "ExportPayload(fileName=" + fileName + ", json=" + json + ")";
        }
    }

    /** Builds the export file name and json of the current plan; null when there is none. */
    public static ExportPayload buildPayload(Context context) {
        // Null when no plan is current; the controller then shows an unavailable message, and the
        // view disables the export button.
        KeyboardPlanIndex target = KeyboardPlanRepository.getCurrentPlanIndex();
        if (target == null) {
            return null;
        }
        // A current plan whose content can't be loaded also yields null, so null covers both
        // cases.
        KeyboardPlanDocument document = KeyboardPlanRepository.loadDocument(target);
        if (document == null) {
            return null;
        }
        String planName = target.getPlanName();
        // A missing name becomes empty, so the blank check below falls back to the localized
        // default name.
        String baseName = planName == null ? "" : StringsKt.trim((CharSequence) planName).toString();
        if (StringsKt.isBlank(baseName)) {
            baseName = context.getString(R.string.keyboard_plan_storage_default_export_name);
        }
        // Backslash, slash, colon, star, question mark, quote, angle brackets, pipe and control
        // characters become underscores, then each whitespace run becomes one underscore; e.g. "My
        // Plan: v2" becomes "My Plan_ v2", then "My_Plan__v2".
        baseName = baseName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").replaceAll("\\s+", "_");
        // Leading and trailing underscores are removed.
        int start = 0;
        // Two indices walk inward past underscores; for an all-underscore name, start passes end
        // and the substring is empty.
        int end = baseName.length() - 1;
        while (start <= end && baseName.charAt(start) == '_') start++;
        while (end >= start && baseName.charAt(end) == '_') end--;
        baseName = baseName.substring(start, end + 1);
        // The 48-character cap is applied after stripping, so a cut can leave a trailing
        // underscore.
        if (baseName.length() > 48) baseName = baseName.substring(0, 48);
        // An empty result falls back to "plan", so a name of "***" gives keyboard-plan-plan.json,
        // while "My Plan: v2" gives keyboard-plan-My_Plan__v2.json.
        String fileName = "keyboard-plan-" + (StringsKt.isBlank(baseName) ? "plan" : baseName) + ".json";
        // The whole document is serialized with the repository's Gson instance.
        String json = KeyboardPlanRepository.gson.toJson(document);
        return new ExportPayload(fileName, json);
    }

    /** Writes the export to a cache file and builds a share chooser Intent; null on failure. */
    public static Intent createShareIntent(Context context, ExportPayload payload) {
        // All shares go through one fixed subdirectory of the app cache.
        File dir = new File(context.getCacheDir(), "keyboard-plan-share");
        // If mkdirs fails, the write below throws and the method returns null.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        File target = new File(dir, payload.fileName);
        Uri uri;
        try {
            // Every other file in the directory is deleted, so only the latest export stays; a
            // file with the same name is kept and overwritten by the write below.
            File[] existingFiles = dir.listFiles();
            if (existingFiles != null) {
                for (File existing : existingFiles) {
                    if (existing.isFile() && !Objects.equals(existing.getName(), target.getName())) {
                        //noinspection ResultOfMethodCallIgnored
                        existing.delete();
                    }
                }
            }
            // Try-with-resources closes the writer and file stream before the Uri is built, so the
            // full json is on disk when shared.
            try (FileOutputStream fos = new FileOutputStream(target);
                 Writer writer = new BufferedWriter(new OutputStreamWriter(fos, Charsets.UTF_8), 8192)) {
                writer.write(payload.json);
            }
            // FileProvider maps the cache file to a content Uri under an authority made of the
            // package name plus a fixed suffix. A provider with that authority and a path covering
            // this directory must be declared in the manifest, or getUriForFile throws and null is
            // returned.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".utilcode.fileprovider", target);
        } catch (Throwable ex) {
            return null;
        }
        if (uri == null) return null;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets any target that accepts sends match, not only json handlers.
        sendIntent.setType("*/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, payload.fileName);
        // Setting ClipData as well as EXTRA_STREAM lets the read-permission flag cover the Uri
        // when the Intent passes through the chooser.
        sendIntent.setClipData(ClipData.newRawUri(payload.fileName, uri));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities;
        // API 33 added the ResolveInfoFlags overload; older versions take the int flag.
        if (Build.VERSION.SDK_INT >= 33) {
            activities = pm.queryIntentActivities(sendIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            activities = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (!activities.isEmpty()) {
            for (int index = 0; index < activities.size(); index++) {
                ResolveInfo info = activities.get(index);
                ActivityInfo ai = info.activityInfo;
                String packageName = "";
                String packageValue = ai != null ? ai.packageName : null;
                if (packageValue != null) {
                    packageName = packageValue;
                }
                String label;
                try {
                    CharSequence labelText = info.loadLabel(pm);
                    label = labelText != null ? labelText.toString() : "";
                } catch (Throwable ex) {
                    label = "";
                }
                if (packageName.equals("com.tencent.mm")) {
                } else if (packageName.equals("com.tencent.mobileqq")) {
                } else if (packageName.equals("com.tencent.wework")) {
                }
            }
        }

        // The chooser wraps the send Intent and is titled with the export-current label; the read
        // grant travels with the wrapped Intent.
        return Intent.createChooser(sendIntent, context.getString(R.string.keyboard_plan_storage_export_current));
    }

    /**
     * Writes the json as UTF-8 to a Uri, here the document the user created through
     * ACTION_CREATE_DOCUMENT. Returns false for a null payload or Uri, a null stream or any
     * exception.
     */
    public static boolean writePayload(Context context, Uri uri, ExportPayload payload) {
        if (payload == null) return false;

        String json = payload.json;

        if (uri == null) return false;

        try {
            // The writer below closes this stream; a failed open lands in the catch and returns
            // false.
            OutputStream stream = context.getContentResolver().openOutputStream(uri);
            if (stream == null) return false;
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.UTF_8), 8192)) {
                writer.write(json);
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /** Imports a plan from a file: reads its json and passes it to importCloudPlans. */
    public static boolean readPayload(Context context, Uri uri) {
        // A null Uri, from a picker result without data, fails at once.
        if (uri == null) return false;

        String json;
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) return false;
            // Decodes as UTF-8 and reads in 8192-char chunks until end of stream; an empty file
            // yields an empty string that is still passed to import.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192)) {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[8192];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, count);
                }
                json = builder.toString();
            }
        } catch (Throwable ex) {
            return false;
        }

        // Success means only that the repository's import returned non-null.
        return KeyboardPlanRepository.importCloudPlans(json) != null;
    }

}
