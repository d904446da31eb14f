/*
 * Holds one cookie's secure flag, domain, path, name and value, and moves it between processes as
 * an Android Parcelable. The CREATOR rebuilds instances through the Parcel constructor. That
 * constructor must read the fields in exactly the order writeToParcel writes them (secure byte,
 * domain, path, name, value), or the fields come out shifted.
 */
package com.cybenor.blocks.xhclient.io;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java representation of a cookie to be used
 * within the service.
 */
public class Cookie implements Parcelable{

	public String name;
	public String value;
	public String path;
	public String domain;
	public boolean secure;
	
	
	public Cookie(boolean secure, String domain, String path, String name, String value) {
		super();
		this.secure = secure;
		this.domain = domain;
		this.path = path;
		this.name = name;
		this.value = value;
	}

	public Cookie(Parcel in){
		// Parcel has no boolean primitive here, so the flag travels as one byte: 1 for true, 0 for
		// false, and any nonzero byte reads back as true.
		setSecure(in.readByte() != 0);
		setDomain(in.readString());
		setPath(in.readString());
		setName(in.readString());
		setValue(in.readString());
	}
	
	
	public int describeContents() {
		return 0;
	}

	public String getCookisSerialized(){
		// Builds a header-style string, for example name "id", value "7", domain "a.b", path "/"
		// and secure true give "id=7; domain=a.b; path=/; Secure"; null fields print as "null".
		return getName()+"="+getValue()+"; domain="+getDomain()+"; path="+getPath()+(isSecure()?"; Secure":"");
	}
	public String getDomain() {
		return domain;
	}
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public String getValue() {
		return value;
	}
	public boolean isSecure() {
		return secure;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSecure(boolean secure) {
		this.secure = secure;
	}
	public void setValue(String value) {
		this.value = value;
	}

	// Parcelling part
    public static final Parcelable.Creator<Cookie> CREATOR
            = new Parcelable.Creator<Cookie>() {
        public Cookie createFromParcel(Parcel in) {
            return new Cookie(in);
        }

        public Cookie[] newArray(int size) {
            return new Cookie[size];
        }
    };

    
	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isSecure() ? 1 : 0));
        out.writeString(getDomain());
        out.writeString(getPath());
        out.writeString(getName());
        out.writeString(getValue());
	}
}
