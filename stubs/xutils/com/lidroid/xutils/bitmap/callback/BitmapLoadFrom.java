/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed bitmap came from: this stand-in keeps no cache, so always its URI. */
public enum BitmapLoadFrom {
	URI
}
