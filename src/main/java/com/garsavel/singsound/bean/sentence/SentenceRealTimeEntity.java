/*
 * Parcelable record for one token of a real-time result, holding its text and a dp_type code.
 * SentencePagerAdapter builds its live title from lists of these returned by
 * WordConfig.getSentenceRealTimeList.
 */
package com.garsavel.singsound.bean.sentence;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRealTimeEntity implements Parcelable {
    public String charStr;
    /**
     * SentencePagerAdapter shows a token gray when this is 0 or 2, and uses the darker format for
     * any other value.
     */
    public int dp_type;

    public SentenceRealTimeEntity() {
    }

    protected SentenceRealTimeEntity(Parcel in) {
        this.charStr = in.readString();
        this.dp_type = in.readInt();
    }

    public static final Creator<SentenceRealTimeEntity> CREATOR = new Creator<SentenceRealTimeEntity>() {
        @Override
        public SentenceRealTimeEntity createFromParcel(Parcel source) {
            return new SentenceRealTimeEntity(source);
        }

        @Override
        public SentenceRealTimeEntity[] newArray(int size) {
            return new SentenceRealTimeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as text, then dp_type, the same order the Parcel constructor reads them.
        dest.writeString(this.charStr);
        dest.writeInt(this.dp_type);
    }
}
