/*
 * Keeps a greenDAO table of keyboard-plan index rows in step with plan documents stored as JSON,
 * either bundled in the app's assets or written under a "keyboard-plans" directory in the app's
 * files directory. Built-in plans are seeded from one asset list and tagged "asset"; user edits go
 * to "user" files, and downloaded plans are saved as "cloud" files. Each index row holds a
 * payloadPath that loadDocument follows to reach the document, and a built-in plan can be shadowed
 * by an override file named after its planId. The active plan's id is read from SpUtil, written
 * through ActivePlanStore, and falls back to a built-in row when it is missing or stale.
 */
package app.keyboard.plan

import app.database.getDaoSession
import app.screen.SpUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ralrorel.common.base.BaseApplication
import com.ralrorel.common.bean.KeyboardPlanIndex
import com.ralrorel.common.bean.gen.KeyboardPlanIndexDao
import com.ralrorel.common.keyboard.KeyboardPlanDocument
import com.ralrorel.common.keyboard.VirtualKeyItem
import java.io.File
import java.lang.reflect.Type
import java.security.MessageDigest
import java.util.UUID

object KeyboardPlanRepository {

    /**
     * Source tags stored in each index row's sourceType; seedBuiltinPlans writes the literal
     * "asset", which is the same value as SOURCE_BUILTIN.
     */
    private const val SOURCE_BUILTIN = "asset"
    private const val SOURCE_USER = "user"
    private const val SOURCE_CLOUD = "cloud"
    private const val DISK_PLAN_DIR = "keyboard-plans"
    private const val BUILTIN_ASSET_PATH = "keyboard-plans/builtin_plans.json"
    private const val CURRENT_PLAN_ID_KEY = "CURRENT_KEYBOARD_PLAN_ID_KEY"

    @JvmField
    val gson = Gson()
    /**
     * Gson cannot see a generic element type at runtime, so this TypeToken captures
     * List<KeyboardPlanDocument> for parsing JSON arrays.
     */
    private val PLAN_LIST_TYPE: Type = object : TypeToken<List<KeyboardPlanDocument>>() {}.type

    /**
     * Runs through every plan in the bundled asset list and makes sure exactly one index row
     * represents each list position, reusing, repairing or merging older rows rather than
     * inserting a new one each time.
     */
    @JvmStatic
    fun seedBuiltinPlans() {
        val indexDao = planIndexDao()
        val builtinList = loadBuiltinDocumentList()
        builtinList.forEachIndexed { index, rawDocument ->
            val category = rawDocument.planInfo.planCategory.ifBlank { "keyboard" }
            val document = copyDocumentWith(
                source = rawDocument,
                sourceType = "asset",
                category = category,
                planId = "asset_${sha1Hex(gson.toJson(rawDocument))}",
                planName = "Built-in ${index + 1}"
            )
            // The list position identifies the asset slot, e.g. the third plan gets
            // "keyboard-plans/builtin_plans.json#2", which loadBuiltinDocument later splits back
            // apart.
            val payloadPath = "$BUILTIN_ASSET_PATH#$index"
            // A non-blank id in the document wins over the hash-based fallback
            val planId = document.planInfo.planId
            val duplicates = mutableListOf<KeyboardPlanIndex>()
            // Rows for this slot are split in one pass: rows whose planId differs are collected as
            // duplicates, and the oldest row (lowest Id) whose planId matches becomes the
            // canonical row.
            var canonicalIndex = indexDao.queryBuilder()
                .where(
                    KeyboardPlanIndexDao.Properties.SourceType.eq("asset"),
                    KeyboardPlanIndexDao.Properties.PayloadPath.eq(payloadPath)
                )
                .orderAsc(KeyboardPlanIndexDao.Properties.Id)
                .list()
                .onEach {
                    if (it.planId != planId) {
                        duplicates += it
                    }
                }
                .firstOrNull { it.planId == planId }

            // No row exists for the slot yet, so a new one is inserted with a zero usage count and
            // this plan is finished.
            if (canonicalIndex == null && duplicates.isEmpty()) {
                val entity = KeyboardPlanIndex()
                entity.planId = document.planInfo.planId
                entity.planName = document.planInfo.planName
                entity.sourceType = "asset"
                entity.planCategory = document.planInfo.planCategory
                entity.payloadPath = payloadPath
                entity.usageCount = 0
                entity.updatedAt = System.currentTimeMillis()
                indexDao.insert(entity)
                return@forEachIndexed
            }

            // With no row matching the current id, the oldest mismatched row is promoted, so its
            // usage history survives a change in the derived id.
            if (canonicalIndex == null) {
                canonicalIndex = duplicates.first()
            }
            val canonical = canonicalIndex
            // Moving the override file keeps user edits to the built-in plan attached to its new
            // id.
            if (canonical.planId != planId) {
                renamePayload(canonical.planId, planId)
                canonical.planId = planId
            }
            canonical.planName = document.planInfo.planName
            canonical.sourceType = "asset"
            canonical.planCategory = document.planInfo.planCategory
            canonical.payloadPath = payloadPath
            // Merge stale entries for the same asset slot into the canonical one
            duplicates.forEach { duplicate ->
                if (duplicate.id == canonical.id) {
                    return@forEach
                }
                // Each stale row hands over its override file and keeps the larger usage count and
                // the later timestamp before it is deleted; when the target override already
                // exists, the stale file is dropped instead.
                renamePayload(duplicate.planId, planId)
                if (duplicate.usageCount > canonical.usageCount) {
                    canonical.usageCount = duplicate.usageCount
                }
                if (duplicate.updatedAt > canonical.updatedAt) {
                    canonical.updatedAt = duplicate.updatedAt
                }
                indexDao.delete(duplicate)
            }
            canonical.updatedAt = System.currentTimeMillis()
            indexDao.insertOrReplace(canonical)

            var changed = false
            if (canonical.planName != document.planInfo.planName) {
                canonical.planName = document.planInfo.planName
                changed = true
            }
            if (canonical.sourceType != "asset") {
                canonical.sourceType = "asset"
                changed = true
            }
            if (canonical.planCategory != document.planInfo.planCategory) {
                canonical.planCategory = document.planInfo.planCategory
                changed = true
            }
            if (canonical.payloadPath != payloadPath) {
                canonical.payloadPath = payloadPath
                changed = true
            }
            if (changed) {
                canonical.updatedAt = System.currentTimeMillis()
                indexDao.update(canonical)
            }
        }
    }

    /**
     * Returns the row for the stored active id; a stored id with no matching row is cleared and
     * replaced by the fallback, which is also made active, and null comes back only when the table
     * is empty.
     */
    @JvmStatic
    fun getCurrentPlanIndex(): KeyboardPlanIndex? {
        val activePlanId = SpUtil.getString(CURRENT_PLAN_ID_KEY, null)
        if (!activePlanId.isNullOrBlank()) {
            findIndexByPlanId(activePlanId)?.let { return it }
            SpUtil.putString(CURRENT_PLAN_ID_KEY, null)
        }

        val fallback = findFallbackIndex()
        if (fallback != null) {
            ActivePlanStore.setActiveId(fallback.planId)
        }
        return fallback
    }

    /**
     * Most-used plans come first and ties are sorted by name, e.g. counts A=5, B=5, C=2 give A, B,
     * C; this order also decides which row findFallbackIndex picks.
     */
    @JvmStatic
    fun listAllIndexes(): List<KeyboardPlanIndex> {
        return planIndexDao().queryBuilder()
            .orderDesc(KeyboardPlanIndexDao.Properties.UsageCount)
            .orderAsc(KeyboardPlanIndexDao.Properties.PlanName)
            .list()
    }

    /**
     * unique() expects at most one row per planId, which the seeding merge and the id choices in
     * savePlan keep up.
     */
    @JvmStatic
    fun findIndexByPlanId(planId: String?): KeyboardPlanIndex? {
        if (planId.isNullOrBlank()) {
            return null
        }
        return planIndexDao().queryBuilder()
            .where(KeyboardPlanIndexDao.Properties.PlanId.eq(planId))
            .unique()
    }

    /**
     * A preview document stored on the row takes priority over any file; otherwise built-in rows
     * read their override file first and use the bundled asset when that file is missing or does
     * not parse, while other rows read their payload file.
     */
    @JvmStatic
    fun loadDocument(index: KeyboardPlanIndex?): KeyboardPlanDocument? {
        if (index == null) {
            return null
        }
        if (index.hasPreviewDocument()) {
            return parseDocument(index.previewDocumentJson)
        }

        // Built-in plans prefer a saved override before the bundled asset
        return if (index.sourceType == SOURCE_BUILTIN) {
            index.planId?.takeIf { it.isNotBlank() }?.let {
                readDocumentFile(overridePath(it))
            } ?: loadBuiltinDocument(index.payloadPath)
        } else {
            readDocumentFile(index.payloadPath)
        }
    }

    /**
     * Makes the given plan active, inserting a copy of it when its planId has no row yet; a null
     * index or a blank id clears the stored active id and returns null.
     */
    @JvmStatic
    fun activatePlan(index: KeyboardPlanIndex?): KeyboardPlanIndex? {
        if (index == null || index.planId.isNullOrBlank()) {
            SpUtil.putString(CURRENT_PLAN_ID_KEY, null)
            return null
        }
        // Reloading by planId makes the bump apply to the stored row even when the caller passes a
        // detached or outdated object.
        val current = findIndexByPlanId(index.planId) ?: index.copy().also {
            it.updatedAt = System.currentTimeMillis()
            planIndexDao().insert(it)
        }
        // updatedAt and the usage count are bumped on every activation.
        current.updatedAt = System.currentTimeMillis()
        current.usageCount = current.usageCount + 1
        planIndexDao().insertOrReplace(current)
        ActivePlanStore.setActiveId(current.planId)
        return current
    }

    /**
     * Writes the edited document and returns its index row, deciding whether the save updates the
     * existing plan or creates a new user plan.
     */
    @JvmStatic
    fun savePlan(
        draftDocument: KeyboardPlanDocument,
        currentIndex: KeyboardPlanIndex?,
        previousName: String?,
        planName: String?
    ): KeyboardPlanIndex {
        // The name is chosen in order from the trimmed argument, then the trimmed document name,
        // then "Untitled Plan", e.g. planName "  " with document name " Keys " gives "Keys".
        val finalName = planName?.trim().orEmpty().ifEmpty {
            draftDocument.planInfo.planName.trim().ifEmpty { "Untitled Plan" }
        }
        val oldName = previousName?.trim().orEmpty()
        // An id is kept only when the plan keeps its previous name. For example, previousName
        // "Arrows" with planName "Arrows" keeps the id, while any other pairing creates a new one.
        val preserveIdRequested = oldName.isNotEmpty() && oldName == finalName
        // The stored row is preferred over the caller's copy so that sourceType and usage count
        // reflect the database.
        val activeIndex = currentIndex?.planId
            ?.let { findIndexByPlanId(it) }
            ?: currentIndex

        // Saving a built-in plan under its own name writes an override file and leaves the bundled
        // asset and the row's payloadPath alone, so loadDocument picks up the edit through
        // overridePath.
        if (activeIndex?.sourceType == SOURCE_BUILTIN && preserveIdRequested) {
            val editablePlanId = activeIndex.planId
            val document = copyDocumentWith(
                draftDocument,
                SOURCE_BUILTIN,
                activeIndex.planCategory ?: "keyboard",
                editablePlanId,
                finalName
            )
            // copyDocumentWith fills only blank fields, so the id, name and source are set again
            // here to replace whatever the draft carried.
            document.planInfo.planId = editablePlanId
            document.planInfo.planName = finalName
            document.planInfo.sourceType = SOURCE_BUILTIN
            writeDocument(document, overridePath(editablePlanId))
            val index = findIndexByPlanId(editablePlanId) ?: activeIndex.copy()
            index.planId = editablePlanId
            index.planName = finalName
            index.sourceType = SOURCE_BUILTIN
            index.planCategory = document.planInfo.planCategory
            index.updatedAt = System.currentTimeMillis()
            planIndexDao().insertOrReplace(index)
            return index
        }

        // A user plan saved under its previous name keeps its id; every other case, including
        // renaming a built-in plan, gets a new id of "user_" followed by 32 hex digits from a
        // random UUID.
        val targetPlanId = if (activeIndex?.sourceType == SOURCE_USER && preserveIdRequested && !activeIndex.planId.isNullOrBlank()) {
            activeIndex.planId
        } else {
            "${SOURCE_USER}_${UUID.randomUUID().toString().replace("-", "")}"
        }
        // The usage count starts again from zero whenever the id differs from the active plan's,
        // including when there is no active plan.
        return persistPlanIndex(
            document = draftDocument,
            planId = targetPlanId,
            planName = finalName,
            inheritedIndex = activeIndex,
            resetUsageCount = targetPlanId != activeIndex?.planId
        )
    }

    /**
     * Saves every plan found in the downloaded JSON as a cloud plan and returns the row of the
     * first one written, or null when nothing parses or no plan could be written.
     */
    @JvmStatic
    fun importCloudPlans(rawPlanJson: String): KeyboardPlanIndex? {
        val documents = parseDocumentList(rawPlanJson)
        if (documents.isEmpty()) {
            return null
        }

        var importedIndex: KeyboardPlanIndex? = null
        documents.forEachIndexed { index, rawDocument ->
            val localPlanId = "${SOURCE_CLOUD}_${sha1Hex("$index:$rawPlanJson")}"
            val fallbackName = rawDocument.planInfo.planName.ifBlank { "Imported Plan ${index + 1}" }
            val resultDocument = copyDocumentWith(
                source = rawDocument,
                sourceType = SOURCE_CLOUD,
                category = "keyboard",
                planId = localPlanId,
                planName = fallbackName
            )
            resultDocument.planInfo.sourceType = SOURCE_CLOUD
            val planId = resultDocument.planInfo.planId
            val payloadPath = "$DISK_PLAN_DIR/$planId.json"
            // Plans whose id would put the file outside the plans directory, for example an id
            // containing "../", are skipped without being written.
            if (planFile(payloadPath) == null) {
                return@forEachIndexed
            }
            writeDocument(resultDocument, payloadPath)
            val entity = findIndexByPlanId(planId) ?: KeyboardPlanIndex()
            entity.planId = planId
            entity.planName = resultDocument.planInfo.planName
            entity.sourceType = SOURCE_CLOUD
            entity.planCategory = resultDocument.planInfo.planCategory
            entity.payloadPath = payloadPath
            // The id the document arrived with is kept as remotePlanId even when the local id
            // differs from it.
            entity.remotePlanId = rawDocument.planInfo.planId
            entity.updatedAt = System.currentTimeMillis()
            planIndexDao().insertOrReplace(entity)
            if (importedIndex == null) {
                importedIndex = entity
            }
        }
        return importedIndex
    }

    /**
     * Moves a built-in override file from one plan id to another and hands the new id to
     * ActivePlanStore when the old one was the active plan; nothing happens for a blank or
     * unchanged id.
     */
    private fun renamePayload(oldPlanId: String?, newPlanId: String) {
        if (oldPlanId.isNullOrBlank() || oldPlanId == newPlanId) {
            return
        }
        if (SpUtil.getString(CURRENT_PLAN_ID_KEY, null) == oldPlanId) {
            ActivePlanStore.setActiveId(newPlanId)
        }
        val source = File(BaseApplication.instance.filesDir, overridePath(oldPlanId))
        if (!source.exists()) {
            return
        }
        val target = File(BaseApplication.instance.filesDir, overridePath(newPlanId))
        // An override already stored under the new id wins, and the older file is discarded.
        if (target.exists()) {
            source.delete()
            return
        }
        target.parentFile?.mkdirs()
        // Fall back to copy and delete when a plain rename fails
        if (!source.renameTo(target)) {
            source.copyTo(target)
            source.delete()
        }
    }

    /**
     * Picks the highest-ranked built-in row in listAllIndexes order, or the top row of any source
     * when no built-in exists.
     */
    @JvmStatic
    fun findFallbackIndex(): KeyboardPlanIndex? {
        val allIndexes = listAllIndexes()
        return allIndexes.firstOrNull { it.sourceType == SOURCE_BUILTIN }
            ?: allIndexes.firstOrNull()
    }

    /**
     * Writes a user document to "keyboard-plans/<planId>.json" and upserts its row, carrying over
     * the category and remote id of the plan it was edited from.
     */
    private fun persistPlanIndex(
        document: KeyboardPlanDocument,
        planId: String,
        planName: String,
        inheritedIndex: KeyboardPlanIndex?,
        resetUsageCount: Boolean
    ): KeyboardPlanIndex {
        val resultDocument = copyDocumentWith(
            document,
            SOURCE_USER,
            inheritedIndex?.planCategory ?: "keyboard",
            planId,
            planName
        )
        resultDocument.planInfo.planId = planId
        resultDocument.planInfo.planName = planName
        resultDocument.planInfo.sourceType = SOURCE_USER
        val payloadPath = "$DISK_PLAN_DIR/$planId.json"
        writeDocument(resultDocument, payloadPath)
        // A fresh entity is used when the usage count resets; otherwise the stored row for the id
        // is reused so its usage count is kept.
        val index = if (resetUsageCount || planId.isBlank()) {
            KeyboardPlanIndex()
        } else {
            findIndexByPlanId(planId) ?: KeyboardPlanIndex()
        }
        index.planId = planId
        index.planName = planName
        index.sourceType = SOURCE_USER
        index.planCategory = resultDocument.planInfo.planCategory
        index.payloadPath = payloadPath
        index.remotePlanId = inheritedIndex?.remotePlanId
        index.updatedAt = System.currentTimeMillis()
        if (resetUsageCount) {
            index.usageCount = 0
        }
        planIndexDao().insertOrReplace(index)
        return index
    }

    // The payload path has the form "<asset path>#<position in the asset's list>"
    @JvmStatic
    fun loadBuiltinDocument(payloadPath: String?): KeyboardPlanDocument? {
        if (payloadPath.isNullOrBlank()) {
            return null
        }
        // A path such as "keyboard-plans/builtin_plans.json#2" splits into the asset name and
        // position 2; any path without exactly one "#" or with a non-numeric position gives null.
        val parts = payloadPath.split("#")
        if (parts.size != 2) {
            return null
        }
        val assetPath = parts[0]
        val index = parts[1].toIntOrNull() ?: return null
        // A missing or unreadable asset and an out-of-range position both end in null rather than
        // an exception.
        return runCatching {
            BaseApplication.instance.assets.open(assetPath).bufferedReader().use { reader ->
                parseDocumentList(reader.readText())
                    .getOrNull(index)
            }
        }.getOrNull()
    }

    /**
     * Returns null for a blank path, a path outside the plans directory, a missing file or JSON
     * that does not parse.
     */
    private fun readDocumentFile(relativePath: String?): KeyboardPlanDocument? {
        if (relativePath.isNullOrBlank()) {
            return null
        }
        val file = planFile(relativePath) ?: return null
        if (!file.exists()) {
            return null
        }
        return parseDocument(file.reader(Charsets.UTF_8).use {
            it.readText()
        })
    }

    /**
     * Replaces the whole file with the document serialized as UTF-8 JSON, creating parent
     * directories on first use.
     */
    private fun writeDocument(document: KeyboardPlanDocument, relativePath: String) {
        // Paths that leave the plans directory throw IllegalArgumentException instead of being
        // written.
        val file = requireNotNull(planFile(relativePath)) {
            "Plan path must stay inside $DISK_PLAN_DIR"
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { stream ->
            stream.write(gson.toJson(document).toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * Any parse failure, not only malformed JSON, is turned into null here.
     */
    @JvmStatic
    fun parseDocument(rawJson: String?): KeyboardPlanDocument? {
        if (rawJson.isNullOrBlank()) {
            return null
        }
        return runCatching {
            gson.fromJson(rawJson, KeyboardPlanDocument::class.java)
        }.getOrNull()
    }

    // Accepts either a JSON array of plans or a single plan object
    @JvmStatic
    fun parseDocumentList(rawJson: String?): List<KeyboardPlanDocument> {
        if (rawJson.isNullOrBlank()) {
            return emptyList()
        }
        // Leading whitespace is ignored when deciding between an array and a single object; only
        // JsonParseException and its subclasses become an empty list, and other exceptions
        // propagate.
        return try {
            val trimmed = rawJson.trimStart()
            if (trimmed.startsWith("[")) {
                gson.fromJson<List<KeyboardPlanDocument>>(rawJson, PLAN_LIST_TYPE)
                    ?: emptyList()
            } else {
                listOf(
                    gson.fromJson(rawJson, KeyboardPlanDocument::class.java)
                        ?: return emptyList()
                )
            }
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    /**
     * Builds a copy whose plan info, input behavior and every virtual key's nested parts are fresh
     * objects, so edits to the result do not change the source; the arguments only fill fields
     * that are blank in the source.
     */
    private fun copyDocumentWith(
        source: KeyboardPlanDocument,
        sourceType: String,
        category: String,
        planId: String,
        planName: String
    ): KeyboardPlanDocument {
        val planInfo = source.planInfo.copy()
        val inputBehavior = source.inputBehavior.copy()
        val virtualKeys = ArrayList<VirtualKeyItem>(source.virtualKeys.size)
        source.virtualKeys.forEach { item ->
            virtualKeys += item.copy(
                binding = item.binding.copy(hotkeySequence = item.binding.hotkeySequence.toMutableList()),
                labels = item.labels.copy(),
                layout = item.layout.copy(),
                appearance = item.appearance.copy(),
                interaction = item.interaction.copy()
            )
        }
        return source.copy(
            planInfo = planInfo,
            inputBehavior = inputBehavior,
            virtualKeys = virtualKeys.toMutableList()
        ).also {
            // The schema version is set to 1 on every copy, whatever the source held.
            it.schemaVersion = 1
            if (it.planInfo.planId.isBlank()) {
                it.planInfo.planId = planId
            }
            if (it.planInfo.planName.isBlank()) {
                it.planInfo.planName = planName
            }
            if (it.planInfo.sourceType.isBlank()) {
                it.planInfo.sourceType = sourceType
            }
            if (it.planInfo.planCategory.isBlank()) {
                it.planInfo.planCategory = category
            }
        }
    }

    /**
     * Unlike loadBuiltinDocument, a missing or unreadable asset here throws, which stops
     * seedBuiltinPlans.
     */
    private fun loadBuiltinDocumentList(): List<KeyboardPlanDocument> {
        return BaseApplication.instance.assets.open(BUILTIN_ASSET_PATH).bufferedReader().use { reader ->
            parseDocumentList(reader.readText())
        }
    }

    /**
     * Override files sit in their own subdirectory, e.g. id "asset_ab12" maps to
     * "keyboard-plans/builtin-overrides/asset_ab12.json".
     */
    @JvmStatic
    fun overridePath(planId: String): String {
        return "$DISK_PLAN_DIR/builtin-overrides/$planId.json"
    }

    /**
     * Resolves a path relative to the files directory and returns it only when it lies strictly
     * inside "keyboard-plans", which readDocumentFile, writeDocument and importCloudPlans depend
     * on.
     */
    private fun planFile(relativePath: String): File? {
        val filesDir = BaseApplication.instance.filesDir
        val base = File(filesDir, DISK_PLAN_DIR).canonicalFile
        val file = File(filesDir, relativePath).canonicalFile
        // Both paths are canonical, so ".." segments are resolved first, e.g.
        // "keyboard-plans/../x.json" becomes filesDir/x.json and is rejected; the trailing
        // separator also rejects the directory itself and siblings such as "keyboard-plans-old".
        return if (file.path.startsWith(base.path + File.separator)) file else null
    }

    @JvmStatic
    fun planIndexDao(): KeyboardPlanIndexDao {
        return getDaoSession().keyboardPlanIndexDao
    }

    /**
     * Produces 40 lowercase hex characters, two for each of the 20 digest bytes, used to build
     * stable ids for built-in and cloud plans.
     */
    private fun sha1Hex(value: String): String {
        return MessageDigest.getInstance("SHA-1")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
