package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Verbose, debug, info and warn write only after open(true); error always writes.
 */
public class GADCLog {
	
	private static String mTag;
	private static boolean mIsOpen;
	/**
	 * Index 3 skips getDefaultTag or getCallFunc, formatMessage and the public log method, landing
	 * on the caller of GADCLog.
	 */
	private static final int CALL_STACK_INDEX = 3;
	/**
	 * Strips trailing anonymous class suffixes, so "Foo$1$2" becomes "Foo".
	 */
	private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
	
	public static void tag(String tag) {
		mTag = tag;
	}

	public static void open(boolean open) {
		mIsOpen = open;
	}
	
	public static boolean isOpen() {
		return mIsOpen;
	}
	
	public static void v(String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.v(tag(), formatMessage(msg, args));
			}
		}
	}
	
	public static void d(String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.d(tag(), formatMessage(msg, args));
			}
		}
	}
	
	public static void d(Throwable throwable, String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.d(tag(), formatMessage(msg, args), throwable);
			}
		}
	}
	
	public static void i(String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.i(tag(), formatMessage(msg, args));
			}
		}		
	}
	
	public static void w(String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.w(tag(), formatMessage(msg, args));
			}
		}
	}
	
	public static void w(Throwable throwable, String msg, Object... args) {
		if(mIsOpen) {
			if(!TextUtils.isEmpty(msg)){
				Log.w(tag(), formatMessage(msg, args), throwable);
			}
		}
	}

	public static void e(String msg, Object... args) {
		if(!TextUtils.isEmpty(msg)){
			Log.e(tag(), formatMessage(msg, args));
		}
	}
	
	public static void e(Throwable throwable, String msg, Object... args) {
		if(!TextUtils.isEmpty(msg)){
			Log.e(tag(), formatMessage(msg, args), throwable);
		}
	}
	
	private static String formatMessage(String msg, Object... args) {
		try{
			msg = "【" + getDefaultTag() + ":" + getCallFunc() + "】" + msg;
			// With args the message goes through String.format, so a literal '%' needs escaping;
			// if formatting throws, the prefixed message is returned as is.
			return args == null ? msg : String.format(msg, args);
		}catch (Throwable e){
		}
		return msg;
	}
	
	private static String getDefaultTag() {
		try{
			// When called through tag() the stack is one frame shorter, so index 3 names a frame
			// one level above the real caller.
			StackTraceElement caller = new Throwable().getStackTrace()[CALL_STACK_INDEX];
			String tag = caller.getClassName();
	
			Matcher m = ANONYMOUS_CLASS.matcher(tag);
			if (m.find()) {
				tag = m.replaceAll("");
			}
	
			tag = tag.substring(tag.lastIndexOf('.') + 1);
	
			//若tag的长度大于23，android log对tag的限制
			if (tag.length() > 23) {
				tag = tag.substring(0, 23);
			}

			return tag;
		}catch (Throwable e){
		}
		return "null";
	}
	
	private static String getCallFunc(){
		try{
			StackTraceElement caller = new Throwable().getStackTrace()[CALL_STACK_INDEX];
			return caller.getMethodName();
		}catch (Throwable e){
		}
		return "null";
		
	}

	private static String getStackTraceString(Throwable tr) {
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw, false);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
	
	private static String tag() {
		if (!TextUtils.isEmpty(mTag)) {
			return mTag;
		} else {
			return getDefaultTag();
		}
	}
}
