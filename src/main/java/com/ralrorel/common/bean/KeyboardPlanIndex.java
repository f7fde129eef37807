/*
 * Holds one keyboard plan's index data, passes it between Android components through Parcel, and
 * can copy itself. Fields are written and read in one fixed order, so writeToParcel and the Parcel
 * constructor must change together. The nine-argument constructor leaves previewDocumentJson null,
 * and copy sets it afterwards.
 */
package com.ralrorel.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyboardPlanIndex implements Parcelable {
    /**
     * Boxed so it can be null; writeToParcel stores a presence byte before it.
     */
    private Long id;
    private String planId;
    private String planName;
    private String sourceType;
    private String planCategory;
    private String payloadPath;
    private String remotePlanId;
    private int usageCount;
    private long updatedAt;
    private String previewDocumentJson;

    public KeyboardPlanIndex() {
    }

    /**
     * Sets every field except previewDocumentJson, which stays null.
     */
    public KeyboardPlanIndex(Long id, String planId, String planName, String sourceType, String planCategory, String payloadPath, String remotePlanId, int usageCount, long updatedAt) {
        this.id = id;
        this.planId = planId;
        this.planName = planName;
        this.sourceType = sourceType;
        this.planCategory = planCategory;
        this.payloadPath = payloadPath;
        this.remotePlanId = remotePlanId;
        this.usageCount = usageCount;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPlanCategory() {
        return planCategory;
    }

    public void setPlanCategory(String category) {
        this.planCategory = category;
    }

    public String getPayloadPath() {
        return payloadPath;
    }

    public void setPayloadPath(String payloadPath) {
        this.payloadPath = payloadPath;
    }

    public String getRemotePlanId() {
        return remotePlanId;
    }

    public void setRemotePlanId(String remotePlanId) {
        this.remotePlanId = remotePlanId;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPreviewDocumentJson() {
        return previewDocumentJson;
    }

    public void setPreviewDocumentJson(String previewDocumentJson) {
        this.previewDocumentJson = previewDocumentJson;
    }

    public boolean hasPreviewDocument() {
        // Null, an empty string and a whitespace-only string such as "  " all count as no preview.
        return previewDocumentJson != null && !previewDocumentJson.trim().isEmpty();
    }

    public boolean isBuiltIn() {
        // Calling equals on the literal keeps a null sourceType from throwing; it simply gives
        // false.
        return "asset".equals(sourceType);
    }

    /**
     * The copy shares the same String references as this object, and previewDocumentJson is
     * assigned directly because the constructor has no parameter for it.
     */
    public KeyboardPlanIndex copy() {
        KeyboardPlanIndex cloned = new KeyboardPlanIndex(id, planId, planName, sourceType, planCategory, payloadPath, remotePlanId, usageCount, updatedAt);
        cloned.previewDocumentJson = previewDocumentJson;
        return cloned;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Parcelable that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte marks a null id and no long follows; a 1 byte is followed by the id, so a
        // reader must check the byte before reading a long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(this.planId);
        dest.writeString(this.planName);
        dest.writeString(this.sourceType);
        dest.writeString(this.planCategory);
        dest.writeString(this.payloadPath);
        dest.writeString(this.remotePlanId);
        dest.writeInt(this.usageCount);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.previewDocumentJson);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value.
     */
    public KeyboardPlanIndex(Parcel in) {
        this.id = in.readByte() == 0 ? null : in.readLong();
        this.planId = in.readString();
        this.planName = in.readString();
        this.sourceType = in.readString();
        this.planCategory = in.readString();
        this.payloadPath = in.readString();
        this.remotePlanId = in.readString();
        this.usageCount = in.readInt();
        this.updatedAt = in.readLong();
        this.previewDocumentJson = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<KeyboardPlanIndex> CREATOR = new Parcelable.Creator<KeyboardPlanIndex>() {
        @Override
        public KeyboardPlanIndex createFromParcel(Parcel source) {
            return new KeyboardPlanIndex(source);
        }

        @Override
        public KeyboardPlanIndex[] newArray(int size) {
            return new KeyboardPlanIndex[size];
        }
    };
}
