/*
 * Holds one name/value pair for request parameters and file fields. Equality and ordering both
 * compare the name first and then the value, so for two non-null instances compareTo returns 0
 * exactly when equals is true.
 */
package cn.dorlavik.lukuang.http;

import java.io.Serializable;

public class QParameter implements Serializable,  Comparable<QParameter>{
	private static final long serialVersionUID = 5164951358145483848L;
	/**
	 * Package-private, so QHttpClient in the same package reads mName and mValue directly.
	 */
	String mName;

	String mValue;

	public QParameter(String name, String value) {
		mName = name;
		mValue = value;
	}

	public boolean equals(Object arg0) {
		if (arg0 == null) {
			return false;
		}
		if (this == arg0) {
			return true;
		}
		if (arg0 instanceof QParameter) {
			QParameter p2 = (QParameter) arg0;
			return ((!mName.equals(p2.mName) || !mValue.equals(p2.mValue)) ? false
					: true);
		}
		return false;
	}

	public int compareTo(QParameter o) {
		int comp;
		comp = mName.compareTo(o.mName);
		if (0 != comp) {
			return comp;
		}
		else {
			return mValue.compareTo(o.mValue);
		}
	}
}
