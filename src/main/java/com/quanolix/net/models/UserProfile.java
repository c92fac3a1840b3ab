/*
 * Keeps the user's profile together with client and server settings in one mutable object, filled
 * through setters and read back through getters. Most fields are plain stores. setUserStatus and
 * setUserWarga cut the text "null" out of what they are given, and setUserCantik and
 * setWaktunyaGantiNc turn an int flag into a boolean. Some fields carry defaults that their
 * getters return until a setter overwrites them; the others start as null or 0.
 */
package com.quanolix.net.models;

public class UserProfile {

    private final String TAG = "JSON";

    /**
     * These four start as null, so their getters return null until the matching setter runs.
     */
    private String userId,userEmail,userUrlPhoto,userToken;
    /**
     * Primitive ints default to 0, so each of these reads as 0 until its setter is called.
     */
    private int userPoin,userGrade,userChannelNetControl,channelMax,muteMenit,channelMin;
    private boolean userNetControl=false;

    private String apiUrl = "http://service.db.voicechat.example/";
    private int channelRadio=280,serverBawahMax=300;
    /**
     * versiClient starts with a value, but versiServer is null until setVersiServer runs, so
     * unboxing getVersiServer() into a double before then throws NullPointerException.
     */
    private Double versiClient = 9320.0, versiServer;
    private String downloadApk = "http://voicechat.example/update/voicechat.apk";

    private int userJenis=0;
    /**
     * Unlike the fields above, these start as non-null strings, so their getters return a string
     * unless a setter has stored null.
     */
    private String userNama="Pengguna",userPin="XX 000 ABC",userAlamat="",userWarga = "";
    private String ipServer="203.0.113.10",portServer="",userNameServer="User",userPassServer="YOUR_SERVER_PASSWORD";

    private String userPassword="",userStatus="";
    private boolean waktunyaGantiNc=false,userCantik=false;


    /**
     * Only exactly 1 yields true; 0, 2 or -1 all set userCantik to false, so each call can turn
     * the flag off as well as on.
     */
    public void setUserCantik(int usrCantik) {
        if( usrCantik == 1 ) {
            this.userCantik = true;
        }else{
            this.userCantik = false;
        }
    }

    public void setUserStatus(String userStatus) {
        // String.replace removes every occurrence of the substring, not only a whole value of
        // "null": "null" becomes "" and "nullx" becomes "x". A null argument throws
        // NullPointerException because replace is called on it.
        this.userStatus = userStatus.replace("null","");
    }

    public void setUserWarga(String userWarga) {
        // Same cleanup as setUserStatus: every "null" substring is cut out, and a null argument
        // throws.
        this.userWarga = userWarga.replace("null","");
    }

    public void setWaktunyaGantiNc(int waktunyaGantiNc) {
        // Same mapping as setUserCantik: 1 gives true, and any other int gives false.
        if( waktunyaGantiNc== 1 ) {
            this.waktunyaGantiNc = true;
        }else{
            this.waktunyaGantiNc = false;
        }
    }

    public int getChannelMax() {
        return channelMax;
    }

    public int getChannelMin() {
        return channelMin;
    }

    public int getChannelRadio() {
        return channelRadio;
    }

    public String getDownloadApk() {
        return downloadApk;
    }

    public int getMuteMenit() {
        return muteMenit;
    }

    public int getServerBawahMax() {
        return serverBawahMax;
    }

    public String getUserAlamat() {
        return userAlamat;
    }

    public int getUserChannelNetControl() {
        return userChannelNetControl;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserJenis() {
        return userJenis;
    }

    public String getUserNama() {
        return userNama;
    }

    public String getUserNameServer() {
        return userNameServer;
    }

    public String getUserPassServer() {
        return userPassServer;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserPin() {
        return userPin;
    }

    public int getUserPoin() {
        return userPoin;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserUrlPhoto() {
        return userUrlPhoto;
    }

    public String getUserWarga() {
        return userWarga;
    }

    public Double getVersiClient() {
        return versiClient;
    }

    public Double getVersiServer() {
        return versiServer;
    }

    /**
     * Accessor pair for ipServer; the getter returns the field's default until setipServer
     * replaces it.
     */
    public String getipServer() {
        return ipServer;
    }

    public boolean isUserCantik() {
        return userCantik;
    }

    public boolean isUserNetControl() {
        return userNetControl;
    }

    public boolean isWaktunyaGantiNc() {
        return waktunyaGantiNc;
    }

    public void setChannelMax(int channelMax) {
        this.channelMax = channelMax;
    }

    public void setChannelMin(int channelMin) {
        this.channelMin = channelMin;
    }

    public void setChannelRadio(int channelRadio) {
        this.channelRadio = channelRadio;
    }

    public void setDownloadApk(String downloadApk) {
        this.downloadApk = downloadApk;
    }

    public void setMuteMenit(int muteMenit) {
        this.muteMenit = muteMenit;
    }

    public void setServerBawahMax(int serverBawahMax) {
        this.serverBawahMax = serverBawahMax;
    }

    public void setUserAlamat(String userAlamat) {
        this.userAlamat = userAlamat;
    }

    public void setUserChannelNetControl(int userChannelNetControl) {
        this.userChannelNetControl = userChannelNetControl;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserJenis(int userJenis) {
        this.userJenis = userJenis;
    }

    public void setUserNama(String userNama) {
        this.userNama = userNama;
    }

    public void setUserNameServer(String userNameServer) {
        this.userNameServer = userNameServer;
    }

    /**
     * Unlike the int-flag setters above, this takes a boolean and stores it as given.
     */
    public void setUserNetControl(boolean userNetControl) {
        this.userNetControl = userNetControl;
    }

    public void setUserPassServer(String userPassServer) {
        this.userPassServer = userPassServer;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public void setUserPoin(int userPoin) {
        this.userPoin = userPoin;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserUrlPhoto(String userUrlPhoto) {
        this.userUrlPhoto = userUrlPhoto;
    }

    /**
     * Stores the Double as given, so passing null replaces the default and makes any later
     * unboxing of getVersiClient() throw.
     */
    public void setVersiClient(Double versiClient) {
        this.versiClient = versiClient;
    }

    public void setVersiServer(Double versiServer) {
        this.versiServer = versiServer;
    }

    public void setipServer(String ipServer) {
        this.ipServer = ipServer;
    }

}
