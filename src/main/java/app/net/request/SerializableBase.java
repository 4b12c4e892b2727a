/*
 * Serializable base class whose getTag throws NullPointerException, through throw null, unless a
 * subclass overrides it.
 */
package app.net.request;

import java.io.Serializable;

public class SerializableBase implements Serializable {
	/** 由子类实现；基类直接抛出异常。 */
	protected String getTag() {
		throw null;
	}
}
