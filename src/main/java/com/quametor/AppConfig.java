/*
 * Holds build settings that depend on the single constant store, and turns it into store-specific
 * text and links. Each getter switches on store and returns the string built for that constant,
 * appending params where the link needs an app or seller id. AppPopup reads getJsonUrl when it is
 * constructed to find the app list it downloads. Constants with no case in a switch get null, or
 * the default suffix for the label.
 */
package com.quametor;

public final class AppConfig {

    /**
     * Fixed at compile time, so in a given build every switch below takes the same branch;
     * changing this one value retargets all labels and links together.
     */
    public static final StoreType store = StoreType.omg;

    public static int defaultSize = 80;

    public static String defaultText = "";

    /**
     * Appends a per-constant suffix to "APPS BY "; several constants share the same suffix, and
     * oth has no case, so it gets the default one.
     */
    public static String getDeveloperLabel(){
        String result = "APPS BY ";
        switch (store){
            case orz: result += "ALPHA"; break;
            case omg: result += "BETA"; break;
            case kk: result += "GAMMA"; break;
            case scn: result += "ALPHA"; break;
            case sus: result += "ALPHA"; break;
            case ama: result += "ALPHA"; break;
            case vlwp: result += "Video+Wallpaper"; break;
            default: result += "Oops";
        }
        return result;
    }

    //profile url of the developer
    public static String getStoreUrl(String params){
        String result = null;
        // params is used only by the ama link; oth has no case here, so the result stays null.
        switch (store){
            case orz: result = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_1"; break;
            case omg: result = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_2"; break;
            case kk: result = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_3"; break;
            case scn: result = "samsungapps://SellerDetail/SELLER_ID"; break;
            case sus: result = "samsungapps://SellerDetail/SELLER_ID"; break;
            case ama: result = "http://www.amazon.com/gp/mas/dl/android?p=" + params + "&showAll=1"; break;
            case vlwp: result = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_4"; break;
        }
        return result;
    }

    //app url
    public static String getAppUrl(String params){
        String result = null;
        // oth returns params unchanged, so a caller passes a full link for it; every other
        // constant appends params as the app id, and each constant has a case.
        switch (store){
            case orz: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case omg: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case kk: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case scn: result = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + params; break;
            case sus: result = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + params; break;
            case ama: result = "http://www.amazon.com/gp/mas/dl/android?p=" + params; break;
            case oth: result = params; break;
            case vlwp: result = "https://play.google.com/store/apps/details?id=" + params; break;
        }
        return result;
    }

    //product page url
    public static String getProductUrl(String params){
        String result = null;
        // Same as getAppUrl except scn and sus, which build a custom-scheme product link instead
        // of a web page.
        switch (store){
            case orz: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case omg: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case kk: result = "https://play.google.com/store/apps/details?id=" + params; break;
            case scn: result = "samsungapps://ProductDetail/" + params; break;
            case sus: result = "samsungapps://ProductDetail/" + params; break;
            case ama: result = "http://www.amazon.com/gp/mas/dl/android?p=" + params; break;
            case oth: result = params; break;
            case vlwp: result = "https://play.google.com/store/apps/details?id=" + params; break;
        }
        return result;
    }


    //app.json
    public static String getJsonUrl(){
        String result = null;
        // ama and oth have no case and return null. Every path here ends in app.json, and AppPopup
        // takes that last segment as its cache file name.
        switch (store){
            case orz: result = "http://downloads.example/apps/alpha/app.json"; break;
            case omg: result = "http://downloads.example/apps/beta/app.json"; break;
            case kk: result = "http://downloads.example/apps/gamma/app.json"; break;
            case scn: result = "http://downloads.example/apps/samsung/app.json"; break;
            case sus: result = "http://downloads.example/apps/samsung/us/app.json"; break;
            case vlwp: result = "http://downloads.example/apps/videolwp/app.json"; break;
        }
        return result;
    }

    /**
     * Values the switches above branch on; which one is used is set only by the store constant.
     */
    public enum StoreType {
        orz,
        omg,
        kk,
        scn,
        sus,
        ama,
        oth,
        vlwp

    }
}
