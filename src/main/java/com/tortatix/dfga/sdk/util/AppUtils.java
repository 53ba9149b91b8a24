/*
 * Compares lists of installed package names. It reads the current non-system packages, loads and
 * saves a stored list through DeviceUtil, and computes which names were added, removed or kept
 * between two lists. The comparisons use List.contains, so each costs about the product of the two
 * list sizes.
 */
package com.tortatix.dfga.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tortatix.dfga.sdk.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	
	public static List<String> getInstalledApps(Context context){
		List<String> str=new ArrayList<String>();
		if(context!=null){
			List<PackageInfo> packages=context.getPackageManager().getInstalledPackages(0);
			for(PackageInfo packageinfo:packages){
				// Skips packages flagged as system apps, so only user-installed ones are listed; a
				// null context gives an empty list.
				if((packageinfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
					str.add(packageinfo.packageName);
				}
			}
		}else{
			Logger.warn("getInstallApp context is null!!!!");
		}
		return str;
	}

    public static List<String> getNewItems(List<String> formerList, List<String> currentList) {
    	List<String> change = new ArrayList<String>();
    	// With no former list every current name counts as new, and the caller receives
    	// currentList itself, which may be null.
    	if(formerList == null || formerList.size() == 0){
    		return currentList;
    	}
    	if(currentList != null){
        	for(String i :currentList){
        		if (!formerList.contains(i)){
        			change.add(i);
        		}
        	}
    	}
    	return change;
    }
    
    public static void saveInstalledApps(Context context, List<String> installedList){
    	Logger.info("AppUtils", "save Installed AppList------------begin");
    	DeviceUtil.saveInstalledApps(context, installedList);
    }
    
    public static List<String> getFormerInstalledApps(Context context){
    	if(context != null){
    		return DeviceUtil.getSavedInstalledApps(context);
    	} else{
    		Logger.debug("AppUtils", "getFormerInstallApp context is null!!!!!");
    		return null;
    	}
    }
    
    public static List<String> getRemovedItems(List<String> formerList, List<String> currentList){
    	List<String> change = new ArrayList<String>();
    	if(formerList == null || formerList.size() ==0){
    		return change;
    	}
    	// A null current list also yields an empty result rather than treating every former name
    	// as removed.
    	if(currentList != null){
    		for(String i:formerList){
    			if(!currentList.contains(i)){
    				change.add(i);
    			}
    		}
    	}
    	return change ;
    }
    
    public static List<String> getCommonItems(List<String> currentList, List<String> formerList){
    	List<String> change = new ArrayList<String>();
    	if(currentList == null || currentList.size() == 0 || formerList == null || formerList.size() == 0){
    		return change;
    	}
		// Keeps the order and any duplicates of currentList.
		for(String i:currentList){
			if(formerList.contains(i)){
				change.add(i);
			}
		}
    	return change ;
    }
}
