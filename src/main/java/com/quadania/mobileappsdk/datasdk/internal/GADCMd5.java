/*
 * Computes lowercase hex MD5 digests of strings, files and string maps. The map variants put
 * entries in key order, join only the values and pass the text to md5(String), so equal map
 * contents give the same hash whatever the input map's iteration order. Digest and I/O failures
 * are caught and give an empty string instead of an exception.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GADCMd5 {
	
	
	public static void main(String[] args) {

		System.out.print(md5("000000000000000"));
	}
	
	/**
	 * Keys sort in natural String order, so {b:"2", a:"1"} becomes "12" before hashing. Keys
	 * themselves never enter the hashed text, and a null key makes compareTo throw. An empty map
	 * joins to "", which md5(String) returns as "".
	 */
	public static String md5(Map<String,String> params){
		Map<String,String>  tree = new TreeMap<String,String>(new Comparator<String>(){ 
			  
            public int compare(String arg0, String arg1) {  
               
                return arg0.compareTo(arg1);  
            }  
        }); 
		
	
		for (Map.Entry<String,String> entry : params.entrySet()) { 
			tree.put(entry.getKey(), entry.getValue());
        }	

		
		
		StringBuffer signString = new StringBuffer();
		for (Map.Entry<String,String> entry : tree.entrySet()) {
			signString.append(entry.getValue());
		}

		return md5(signString.toString());
	}

	public static String md5(String str)
	{
		// Null or empty input returns "" without hashing.
		if(TextUtils.isEmpty(str)) return "";
		String back = "";
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the hash of non-ASCII text depends
			// on that charset.
			byte[] btr = md.digest(str.getBytes());
			for(byte b : btr)
			{
				// Masking with 0xFF turns the signed byte into 0..255, and one-digit results get a
				// leading zero. For example, byte 10 gives "a" then "0a", and byte -1 gives "ff",
				// so a successful digest is 32 characters.
				String tmp = Integer.toHexString(0xFF & b);
				if(tmp.length() == 1)
					tmp = "0" + tmp;
				back += tmp;
			}
		}
		catch(NoSuchAlgorithmException e)
		{
			GADCLog.w(e,"md5 error");
		}
		return back;
	}

	/**
	 * Returns "" when file is null, is not a regular file, or cannot be opened. Hex text is built
	 * only after the stream is fully read, so a read error also leaves the result "".
	 */
	public static String md5(File file){	
		String ret="";			
		if (file!=null && file.isFile() && file.exists()){
		    MessageDigest messageDigest=null;
			try{
				messageDigest = MessageDigest.getInstance("MD5");
				
			}catch(Exception e){
				e.printStackTrace();
				return ret;
			}
			FileInputStream in=null;
			try {
				in = new FileInputStream(file);
			} catch (Exception e) {                    
				e.printStackTrace();
				return ret;
			} 
			
			// Reads in 8 KB chunks, so memory use does not grow with file size.
			byte[] buffer = new byte[8192];    
			int lenRead=0;
			try{
				while ((lenRead= in.read(buffer)) != -1) {    
					messageDigest.update(buffer, 0, lenRead);    
				} 
				byte[] btr = messageDigest.digest();
				for(byte b : btr) {   
					
					String tmp=Integer.toHexString(0xff & b);
					if (tmp.length()==1)
						tmp="0"+tmp;
				
					ret += tmp;  
				}
			}catch(Exception e){
				e.printStackTrace();
				return ret;
			}finally{
				if (in!=null)
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		
		return ret;
	}
	
	 public static String nioMd5(File file){	
	 	FileInputStream in = null; 
		String ret="";		
	 	try{
	 	    in = new FileInputStream(file);
		   	// Maps the whole file read-only and digests the mapping in one update. A null or
		   	// unopenable file is caught and gives "".
		   	MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(byteBuffer);	   
		    byte[] btr = md5.digest();
			for(byte b : btr) {   
				String tmp=Integer.toHexString(0xff & b);
				if (tmp.length()==1)
					tmp="0"+tmp;
				ret += tmp;  
			}
			return ret;
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 	}	finally{
			if (in!=null)
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	 	
	 	
	 	return ret;
	 }


	/**
	 * Sorts entries by key and joins the values like md5(Map), but hashes that text twice over:
	 * values "1" and "2" under keys a and b give md5("1212"). Any Throwable, such as a null key,
	 * resets the text to "", so the method returns "".
	 */
	public static String sign(Map<String, String> params) {
        String result="";
    	try{

                        
            List<Map.Entry<String, String>> paramlist = new ArrayList<>(
                params.entrySet());
            Collections.sort(paramlist,
                new Comparator<Map.Entry<String, String>>() {

                    @Override
                	public int compare(Map.Entry<String, String> arg0,
                			Map.Entry<String, String> arg1) {
                		   return arg0.getKey().compareTo(arg1.getKey());  
                	}
                });
            StringBuilder signStr = new StringBuilder();
            for (Map.Entry<String, String> item : paramlist) {
            	String value = item.getValue();
                signStr.append(value);
            }

            result=signStr.toString();
           
            // Appending the joined values to themselves here is what repeats the text.
            result+=signStr.toString();            
        
    	}catch(Throwable e){
    		e.printStackTrace();
    		result="";
    	}
                     
        return md5(result);
    }
}
