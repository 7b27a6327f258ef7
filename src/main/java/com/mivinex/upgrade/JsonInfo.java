/*
 * Plain data holder that Gson fills from the upgrade JSON: task-level fields plus a list of
 * package entries, of which UpgradeVersion reads only the first.
 */
package com.mivinex.upgrade;

import java.util.ArrayList;

public class JsonInfo {
    public static class PackageInfo {
        public String UPGRADE_VERSION_INFO;
        public String UPGRADE_TYPE;
        public String URL;
        public String UPGRADE_PACKAGE_SIZE;
        public String UPGRADE_STYLE;
        public String UPGRADE_USE_SCOPE;
        public String IF_FORCE_UPGRADE;
        public String UPGRADE_REMARK;
        public String UPGRADE_PACKAGE_ID;
        public String UPGRADE_MD5;
    }
    public String UPGRADE_TASK_ID;
    public String HASH_VALUE;
    public String STATUS_CD;
    /**
     * Gson matches JSON keys to these field names exactly by default, so an absent key leaves the
     * field null.
     */
    public ArrayList<PackageInfo> PACKAGESLIST; 
}
