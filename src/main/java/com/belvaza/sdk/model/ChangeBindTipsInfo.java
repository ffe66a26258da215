/*
 * Carries a server reply made of an error code, an error message and a nested Info block. Info
 * holds a title, content, a list of TxtColor entries and a Link. Each class can move through an
 * Android Parcel: writeToParcel writes the fields and the Parcel constructor reads them back in
 * the same order. Changing the order, or adding a field on one side only, breaks decoding. Nested
 * objects go through writeParcelable or writeTypedList and are rebuilt through each class's
 * CREATOR.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChangeBindTipsInfo implements Parcelable {
    private Info data;
    private String errorCode;
    private String errorMsg;

    /**
     * Static, so it can be created and unparceled without an outer instance.
     */
    public static class Info implements Parcelable {
        private String title;
        private String content;
        /**
         * May be null; writeTypedList and createTypedArrayList carry a null list through as null.
         */
        private List<TxtColor> colorRender;
        private Link link;

        public List<TxtColor> getColorRender() {
            return colorRender;
        }

        public String getContent() {
            return content;
        }

        public Link getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public void setColorRender(List<TxtColor> colorRender) {
            this.colorRender = colorRender;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLink(Link link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            // Zero means the written data holds no file descriptors; the other classes here return
            // the same value.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            // A typed list writes each element's fields without its class name, so the reader must
            // supply TxtColor.CREATOR, as the constructor does.
            dest.writeTypedList(this.colorRender);
            // writeParcelable records the class name before the fields, which is why the reader
            // passes a class loader.
            dest.writeParcelable(this.link, flags);
        }

        /**
         * Reads title, content, colorRender and link in the order writeToParcel wrote them.
         */
        protected Info(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.colorRender = in.createTypedArrayList(TxtColor.CREATOR);
            // The class loader resolves the recorded Link class name; a null link that was written
            // reads back as null.
            this.link = in.readParcelable(Link.class.getClassLoader());
        }

        /**
         * Lets a Parcel rebuild Info; newArray only allocates an array of nulls.
         */
        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Two strings, either of which may be null, written in text-then-url order.
     */
    public static class Link implements Parcelable {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.url);
        }

        protected Link(Parcel in) {
            // Must read text before url to match writeToParcel.
            this.text = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel source) {
                return new Link(source);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    /**
     * A color string with two ints; the code places no bound on start or end and does not check
     * how they relate.
     */
    public static class TxtColor implements Parcelable {
        private String color;
        private int start;
        private int end;

        public String getColor() {
            return color;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order color, start, end must match the Parcel constructor below.
            dest.writeString(this.color);
            dest.writeInt(this.start);
            dest.writeInt(this.end);
        }

        protected TxtColor(Parcel in) {
            this.color = in.readString();
            this.start = in.readInt();
            this.end = in.readInt();
        }

        public static final Parcelable.Creator<TxtColor> CREATOR = new Parcelable.Creator<TxtColor>() {
            @Override
            public TxtColor createFromParcel(Parcel source) {
                return new TxtColor(source);
            }

            @Override
            public TxtColor[] newArray(int size) {
                return new TxtColor[size];
            }
        };
    }

    public Info getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorCode and errorMsg are written before data, which is not the field declaration
        // order; the Parcel constructor follows this write order.
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMsg);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * The only constructor is this protected Parcel one, so outside the package and subclasses,
     * instances come from CREATOR.
     */
    protected ChangeBindTipsInfo(Parcel in) {
        this.errorCode = in.readString();
        this.errorMsg = in.readString();
        this.data = in.readParcelable(Info.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChangeBindTipsInfo> CREATOR = new Parcelable.Creator<ChangeBindTipsInfo>() {
        @Override
        public ChangeBindTipsInfo createFromParcel(Parcel source) {
            return new ChangeBindTipsInfo(source);
        }

        @Override
        public ChangeBindTipsInfo[] newArray(int size) {
            return new ChangeBindTipsInfo[size];
        }
    };
}
