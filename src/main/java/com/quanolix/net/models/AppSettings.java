/*
 * Holds a flat set of String and int settings in one mutable object, with no logic beyond storing
 * and returning values. Every field is package-private and has a public getter, and all but two
 * also have a public setter; none of these accessors validates, converts, copies or derives
 * anything. With no declared constructor, a new instance starts with null in each String field and
 * 0 in each int field until something assigns them. Code in the same package can also read and
 * write the fields directly, bypassing the accessors.
 */
package com.quanolix.net.models;

/**
 * Nothing here is synchronized and no field is volatile, so an instance written on one thread and
 * read on another needs outside synchronization for the reader to be sure of seeing the writes. No
 * equals or hashCode is declared, so two instances holding identical values are still unequal.
 */
public class AppSettings {
    /**
     * A separate field from datataPointTukarVip below; writing one leaves the other unchanged, so
     * code must pick the right one by its exact name.
     */
    int dataTukarPointtoVip;
    /**
     * Has a getter but no setter, so from outside this package it can only be read and stays null
     * unless assigned directly or by reflection.
     */
    String dataLinkApkRef;
    String dataTesting;
    String dataUserdefault;
    String dataUserAdmin;
    String dataUserAdmin2;
    /**
     * Each field ending in 2 is a separate reference from its base field; setting one never
     * updates the other, so a caller that needs both must set both.
     */
    String dataUserdefault2;
    String dataUserOPChannel;
    String dataUserOPChannel2;
    String dataUserPJCH;
    String dataUserPJCH2;
    String dataUserHost;
    String dataUserHost2;
    String dataUserJersey;
    String dataUserJersey2;
    String dataUserBot;
    /**
     * The Vip and VipPro variants are likewise independent fields, with no fallback from one to
     * another when a value is null.
     */
    String dataUserPJCHVip;
    String dataUserPJCHVip2;
    String dataUserPJCHVipPro;
    String dataUserPJCHVipPro2;
    String dataUserWP;
    String dataUserWP2;
    String dataUserWPVip;
    String dataUserWPVip2;
    String dataUserWPVipPro;
    String dataUserWPVipPro2;
    String dataUserVIP;
    String dataUserJerseyVip2;
    String dataUserJerseyVip;
    String dataUserJerseyVipPro;
    String dataUserJerseyVipPro2;
    String dataUserVIP2;
    /**
     * Channel ID fields are Strings, so comparisons must use equals rather than ==, and null means
     * the value was never set.
     */
    String dataIDChannelAdmin;
    String dataIDChannelBroadcast;
    String dataIDChannelKoordinasi;
    /**
     * Stored and returned exactly as given, with no masking or transformation by this class.
     */
    String dataPassChannelAdmin;
    String dataPassChannelKoordinasi;
    String dataIDChannelREKONSILIASI;
    String dataIDChannelOwner;
    String dataIDChannelTerakhir;
    String dataIDChannelPertama;
    String dataIDChannelCekSound;
    String dataIDChannelRadio;
    /**
     * Distinct from dataIDChannelPertama above; the two share no storage, so setting one does not
     * fill in the other.
     */
    String dataChannelPertama;
    String dataChannelTerakhir;
    String dataChannelGate;
    /**
     * Kept as a String rather than an int, so numeric use needs parsing by the caller;
     * Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    String dataTotalChannelUmum;
    String dataTotalChannelKhusus;
    String dataChannelCekSound;
    String dataChannelRadio;
    /**
     * A plain int with default 0; its setter stores any value, including negatives, with no range
     * check.
     */
    int intSrvDataPort;
    int intSrvDataPort2;
    /**
     * Three Min/Max pairs, each stored as two independent ints, and nothing checks that Min ≤ Max.
     * With Min 10 and Max 5, a test such as min <= x && x <= max matches no x at all.
     */
    int dataRangeCHUmumMin;
    int dataRangeCHUmumMax;
    int dataRangeCHVipMin;
    int dataRangeCHVipMax;
    int dataRangeCHProMin;
    int dataRangeCHProMax;
    /**
     * Its accessors keep this exact spelling, getDatataPointTukarVip and setDatataPointTukarVip,
     * so tools that map bean properties by accessor name see a property called
     * datataPointTukarVip.
     */
    int datataPointTukarVip;
    /**
     * The point values are ints, so caller arithmetic on them, such as subtracting a cost from a
     * balance, happens in int and wraps silently past 2147483647; negatives are accepted.
     */
    int dataPointTukarIDCantik;
    int dataPointTukarStandby;
    int dataPointGantiAlamat;
    int dataPointGantiNama;
    int dataPointGantiIDCustom;
    int dataPointSetJersey;
    /**
     * dataPointEmojiVip and dataPointEmojiVip2 are set and read independently.
     */
    int dataPointEmojiVip;
    int dataPointEmojiVip2;
    /**
     * No order is enforced among the three levels; for example, Lvl2 may be set lower than Lvl1.
     */
    int dataPoinLvl1;
    int dataPoinLvl2;
    int dataPoinLvl3;

    /**
     * Held as a String, so comparing versions with String.compareTo is lexical: "1.10" sorts
     * before "1.9".
     */
    String versiApkUpdater;
    /**
     * Returned without any URL parsing or format check.
     */
    String linkPlayStore;
    String dataIDChannelEvent;
    String dataIDChannelGate;
    String dataOwner;
    /**
     * This class stores both strings exactly as given and neither encrypts nor decrypts them.
     */
    String dataServerEncrypted;
    String dataServerTerEncrypted;
    String dataNopeBantuan;

    /**
     * Getters return the stored reference directly; since String is immutable, a caller cannot
     * alter this object through the returned value.
     */
    public String getDataChannelCekSound() {
        return dataChannelCekSound;
    }

    public String getDataChannelGate() {
        return dataChannelGate;
    }

    public String getDataChannelPertama() {
        return dataChannelPertama;
    }

    public String getDataChannelRadio() {
        return dataChannelRadio;
    }

    public String getDataChannelTerakhir() {
        return dataChannelTerakhir;
    }

    public String getDataIDChannelAdmin() {
        return dataIDChannelAdmin;
    }

    public String getDataIDChannelBroadcast() {
        return dataIDChannelBroadcast;
    }

    public String getDataIDChannelCekSound() {
        return dataIDChannelCekSound;
    }

    public String getDataIDChannelEvent() {
        return dataIDChannelEvent;
    }

    public String getDataIDChannelGate() {
        return dataIDChannelGate;
    }

    public String getDataIDChannelKoordinasi() {
        return dataIDChannelKoordinasi;
    }

    public String getDataIDChannelOwner() {
        return dataIDChannelOwner;
    }

    public String getDataIDChannelPertama() {
        return dataIDChannelPertama;
    }

    public String getDataIDChannelREKONSILIASI() {
        return dataIDChannelREKONSILIASI;
    }

    public String getDataIDChannelRadio() {
        return dataIDChannelRadio;
    }

    public String getDataIDChannelTerakhir() {
        return dataIDChannelTerakhir;
    }


    public String getDataUserJerseyVip() {
        return dataUserJerseyVip;
    }

    public String getDataUserJerseyVip2() {
        return dataUserJerseyVip2;
    }

    public String getDataUserJerseyVipPro() {
        return dataUserJerseyVipPro;
    }

    public String getDataUserJerseyVipPro2() {
        return dataUserJerseyVipPro2;
    }


    public String getDataTesting() {
        return dataTesting;
    }
    public int getDataPointEmojiVip() {
        return dataPointEmojiVip;
    }
    public int getDataPointGantiAlamat() {
        return dataPointGantiAlamat;
    }

    public int getDataPointGantiIDCustom() {
        return dataPointGantiIDCustom;
    }

    public int getDataPointGantiNama() {
        return dataPointGantiNama;
    }

    public int getDataPointSetJersey() {
        return dataPointSetJersey;
    }

    public int getDataPointTukarIDCantik() {
        return dataPointTukarIDCantik;
    }

    public int getDataPointTukarStandby() {
        return dataPointTukarStandby;
    }

    public String getLinkPlayStore() {
        return linkPlayStore;
    }

    public String getVersiApkUpdater() {
        return versiApkUpdater;
    }

    public String getDataLinkApkRef() {
        return dataLinkApkRef;
    }
    public String getDataNopeBantuan() { return dataNopeBantuan; }
    public String getDataOwner() { return dataOwner; }
    public int getDataPoinLvl1() { return dataPoinLvl1; }
    public int getDataPoinLvl2() { return dataPoinLvl2; }
    public int getDataPoinLvl3() { return dataPoinLvl3; }
    public String getDataPassChannelAdmin() { return dataPassChannelAdmin; }
    public String getDataPassChannelKoordinasi() { return dataPassChannelKoordinasi; }
    public int getDataPointEmojiVip2() {
        return dataPointEmojiVip2;
    }
    public String getDataServerEncrypted() { return dataServerEncrypted; }
    public String getDataServerTerEncrypted() { return dataServerTerEncrypted; }

    /**
     * Each range bound is read on its own; there is no combined accessor that returns a consistent
     * Min/Max pair.
     */
    public int getDataRangeCHProMax() {
        return dataRangeCHProMax;
    }

    public int getDataRangeCHProMin() {
        return dataRangeCHProMin;
    }

    public int getDataRangeCHUmumMax() {
        return dataRangeCHUmumMax;
    }

    public int getDataRangeCHUmumMin() {
        return dataRangeCHUmumMin;
    }

    public int getDataRangeCHVipMax() {
        return dataRangeCHVipMax;
    }

    public int getDataRangeCHVipMin() {
        return dataRangeCHVipMin;
    }

    /**
     * Returns null when never set, which a caller must handle before parsing.
     */
    public String getDataTotalChannelKhusus() {
        return dataTotalChannelKhusus;
    }

    public String getDataTotalChannelUmum() {
        return dataTotalChannelUmum;
    }

    public String getDataUserAdmin() {
        return dataUserAdmin;
    }

    public String getDataUserAdmin2() {
        return dataUserAdmin2;
    }

    public String getDataUserBot() {
        return dataUserBot;
    }

    public String getDataUserHost() {
        return dataUserHost;
    }

    public String getDataUserHost2() {
        return dataUserHost2;
    }

    public String getDataUserJersey() {
        return dataUserJersey;
    }

    public String getDataUserJersey2() {
        return dataUserJersey2;
    }

    public String getDataUserOPChannel() {
        return dataUserOPChannel;
    }

    public String getDataUserOPChannel2() {
        return dataUserOPChannel2;
    }

    public String getDataUserPJCH() {
        return dataUserPJCH;
    }

    public String getDataUserPJCH2() {
        return dataUserPJCH2;
    }

    public String getDataUserPJCHVip() {
        return dataUserPJCHVip;
    }

    public String getDataUserPJCHVip2() {
        return dataUserPJCHVip2;
    }

    public String getDataUserPJCHVipPro() {
        return dataUserPJCHVipPro;
    }

    public String getDataUserPJCHVipPro2() {
        return dataUserPJCHVipPro2;
    }

    public String getDataUserVIP() {
        return dataUserVIP;
    }

    public String getDataUserVIP2() {
        return dataUserVIP2;
    }

    public String getDataUserWP() {
        return dataUserWP;
    }

    public String getDataUserWP2() {
        return dataUserWP2;
    }

    public String getDataUserWPVip() {
        return dataUserWPVip;
    }

    public String getDataUserWPVip2() {
        return dataUserWPVip2;
    }

    public String getDataUserWPVipPro() {
        return dataUserWPVipPro;
    }

    public String getDataUserWPVipPro2() {
        return dataUserWPVipPro2;
    }

    public String getDataUserdefault() {
        return dataUserdefault;
    }

    public String getDataUserdefault2() {
        return dataUserdefault2;
    }

    /**
     * Returns 0 both when never set and when explicitly set to 0; the two cases cannot be told
     * apart here.
     */
    public int getIntSrvDataPort() {
        return intSrvDataPort;
    }

    public int getIntSrvDataPort2() {
        return intSrvDataPort2;
    }

    /**
     * No setter exists for this field, so through the accessors a new instance always reports 0.
     */
    public int getDataTukarPointtoVip() {
        return dataTukarPointtoVip;
    }
    /**
     * Reads the value written by setDatataPointTukarVip, not dataTukarPointtoVip.
     */
    public int getDatataPointTukarVip() {
        return datataPointTukarVip;
    }



    /**
     * Setters store the argument as given, including null or an empty string, with no trimming;
     * the matching getter then returns that same reference.
     */
    public void setDataChannelCekSound(String dataChannelCekSound) {
        this.dataChannelCekSound = dataChannelCekSound;
    }

    public void setDataChannelGate(String dataChannelGate) {
        this.dataChannelGate = dataChannelGate;
    }

    public void setDataChannelPertama(String dataChannelPertama) {
        this.dataChannelPertama = dataChannelPertama;
    }

    public void setDataChannelRadio(String dataChannelRadio) {
        this.dataChannelRadio = dataChannelRadio;
    }

    public void setDataChannelTerakhir(String dataChannelTerakhir) {
        this.dataChannelTerakhir = dataChannelTerakhir;
    }

    public void setDataIDChannelAdmin(String dataIDChannelAdmin) {
        this.dataIDChannelAdmin = dataIDChannelAdmin;
    }

    public void setDataIDChannelBroadcast(String dataIDChannelBroadcast) {
        this.dataIDChannelBroadcast = dataIDChannelBroadcast;
    }

    public void setDataIDChannelCekSound(String dataIDChannelCekSound) {
        this.dataIDChannelCekSound = dataIDChannelCekSound;
    }

    public void setDataIDChannelEvent(String dataIDChannelEvent) {
        this.dataIDChannelEvent = dataIDChannelEvent;
    }

    public void setDataIDChannelGate(String dataIDChannelGate) {
        this.dataIDChannelGate = dataIDChannelGate;
    }

    public void setDataIDChannelKoordinasi(String dataIDChannelKoordinasi) {
        this.dataIDChannelKoordinasi = dataIDChannelKoordinasi;
    }

    public void setDataIDChannelOwner(String dataIDChannelOwner) {
        this.dataIDChannelOwner = dataIDChannelOwner;
    }

    public void setDataIDChannelPertama(String dataIDChannelPertama) {
        this.dataIDChannelPertama = dataIDChannelPertama;
    }

    public void setDataIDChannelREKONSILIASI(String dataIDChannelREKONSILIASI) {
        this.dataIDChannelREKONSILIASI = dataIDChannelREKONSILIASI;
    }

    public void setDataIDChannelRadio(String dataIDChannelRadio) {
        this.dataIDChannelRadio = dataIDChannelRadio;
    }

    public void setDataIDChannelTerakhir(String dataIDChannelTerakhir) {
        this.dataIDChannelTerakhir = dataIDChannelTerakhir;
    }

    /**
     * Accepts any int, so a negative cost is stored as-is.
     */
    public void setDataPointGantiAlamat(int dataPointGantiAlamat) {
        this.dataPointGantiAlamat = dataPointGantiAlamat;
    }

    public void setDataPointGantiIDCustom(int dataPointGantiIDCustom) {
        this.dataPointGantiIDCustom = dataPointGantiIDCustom;
    }

    public void setDataPointGantiNama(int dataPointGantiNama) {
        this.dataPointGantiNama = dataPointGantiNama;
    }

    public void setDataPointSetJersey(int dataPointSetJersey) {
        this.dataPointSetJersey = dataPointSetJersey;
    }

    public void setDataPointTukarIDCantik(int dataPointTukarIDCantik) {
        this.dataPointTukarIDCantik = dataPointTukarIDCantik;
    }

    public void setDataPointTukarStandby(int dataPointTukarStandby) {
        this.dataPointTukarStandby = dataPointTukarStandby;
    }

    /**
     * Neither range setter reads the other bound, so Min and Max can be set in either order.
     * Between the two calls the pair may briefly hold Max < Min, which another thread could
     * observe.
     */
    public void setDataRangeCHProMax(int dataRangeCHProMax) {
        this.dataRangeCHProMax = dataRangeCHProMax;
    }

    /**
     * These one-line accessors behave exactly like the multi-line ones around them.
     */
    public void setDataNopeBantuan(String dataNopeBantuan) { this.dataNopeBantuan = dataNopeBantuan; }
    public void setDataOwner(String dataOwner) { this.dataOwner = dataOwner; }
    public void setDataPoinLvl1(int dataPoinLvl1) { this.dataPoinLvl1 = dataPoinLvl1; }
    public void setDataPoinLvl2(int dataPoinLvl2) { this.dataPoinLvl2 = dataPoinLvl2; }
    public void setDataPoinLvl3(int dataPoinLvl3) { this.dataPoinLvl3 = dataPoinLvl3; }
    public void setDataPassChannelAdmin(String dataPassChannelAdmin) { this.dataPassChannelAdmin = dataPassChannelAdmin; }
    public void setDataServerEncrypted(String dataServerEncrypted) { this.dataServerEncrypted = dataServerEncrypted; }
    public void setDataServerTerEncrypted(String dataServerTerEncrypted) { this.dataServerTerEncrypted = dataServerTerEncrypted; }
    public void setDataPassChannelKoordinasi(String dataPassChannelKoordinasi) {
        this.dataPassChannelKoordinasi = dataPassChannelKoordinasi;
    }
    public void setDataPointEmojiVip2(int dataPointEmojiVip2) { this.dataPointEmojiVip2 = dataPointEmojiVip2; }
    public void setDataPointEmojiVip(int dataPointEmojiVip) { this.dataPointEmojiVip = dataPointEmojiVip; }
    /**
     * The parameter is named dataPointTukarVip, but the value is written to datataPointTukarVip.
     */
    public void setDatataPointTukarVip(int dataPointTukarVip) { this.datataPointTukarVip = dataPointTukarVip; }

    public void setDataRangeCHProMin(int dataRangeCHProMin) {
        this.dataRangeCHProMin = dataRangeCHProMin;
    }

    public void setDataRangeCHUmumMax(int dataRangeCHUmumMax) {
        this.dataRangeCHUmumMax = dataRangeCHUmumMax;
    }

    public void setDataRangeCHUmumMin(int dataRangeCHUmumMin) {
        this.dataRangeCHUmumMin = dataRangeCHUmumMin;
    }

    public void setDataRangeCHVipMax(int dataRangeCHVipMax) {
        this.dataRangeCHVipMax = dataRangeCHVipMax;
    }

    public void setDataRangeCHVipMin(int dataRangeCHVipMin) {
        this.dataRangeCHVipMin = dataRangeCHVipMin;
    }

    public void setDataTesting(String dataTesting) {
        this.dataTesting = dataTesting;
    }

    public void setDataTotalChannelKhusus(String dataTotalChannelKhusus) {
        this.dataTotalChannelKhusus = dataTotalChannelKhusus;
    }

    public void setDataTotalChannelUmum(String dataTotalChannelUmum) {
        this.dataTotalChannelUmum = dataTotalChannelUmum;
    }

    /**
     * Writes only dataUserAdmin; dataUserAdmin2 keeps its previous value.
     */
    public void setDataUserAdmin(String dataUserAdmin) {
        this.dataUserAdmin = dataUserAdmin;
    }

    public void setDataUserAdmin2(String dataUserAdmin2) {
        this.dataUserAdmin2 = dataUserAdmin2;
    }

    public void setDataUserBot(String dataUserBot) {
        this.dataUserBot = dataUserBot;
    }

    public void setDataUserHost(String dataUserHost) {
        this.dataUserHost = dataUserHost;
    }

    public void setDataUserHost2(String dataUserHost2) {
        this.dataUserHost2 = dataUserHost2;
    }

    public void setDataUserJersey(String dataUserJersey) {
        this.dataUserJersey = dataUserJersey;
    }

    public void setDataUserJersey2(String dataUserJersey2) {
        this.dataUserJersey2 = dataUserJersey2;
    }

    /**
     * Sets only the base Jersey VIP value; the 2 and Pro variants each need their own call.
     */
    public void setDataUserJerseyVip(String dataUserJerseyVip) {
        this.dataUserJerseyVip = dataUserJerseyVip;
    }

    public void setDataUserJerseyVip2(String dataUserJerseyVip2) {
        this.dataUserJerseyVip2 = dataUserJerseyVip2;
    }

    public void setDataUserJerseyVipPro(String dataUserJerseyVipPro) {
        this.dataUserJerseyVipPro = dataUserJerseyVipPro;
    }

    public void setDataUserJerseyVipPro2(String dataUserJerseyVipPro2) {
        this.dataUserJerseyVipPro2 = dataUserJerseyVipPro2;
    }

    public void setDataUserOPChannel(String dataUserOPChannel) {
        this.dataUserOPChannel = dataUserOPChannel;
    }

    public void setDataUserOPChannel2(String dataUserOPChannel2) {
        this.dataUserOPChannel2 = dataUserOPChannel2;
    }

    public void setDataUserPJCH(String dataUserPJCH) {
        this.dataUserPJCH = dataUserPJCH;
    }

    public void setDataUserPJCH2(String dataUserPJCH2) {
        this.dataUserPJCH2 = dataUserPJCH2;
    }

    public void setDataUserPJCHVip(String dataUserPJCHVip) {
        this.dataUserPJCHVip = dataUserPJCHVip;
    }

    public void setDataUserPJCHVip2(String dataUserPJCHVip2) {
        this.dataUserPJCHVip2 = dataUserPJCHVip2;
    }

    public void setDataUserPJCHVipPro(String dataUserPJCHVipPro) {
        this.dataUserPJCHVipPro = dataUserPJCHVipPro;
    }

    public void setDataUserPJCHVipPro2(String dataUserPJCHVipPro2) {
        this.dataUserPJCHVipPro2 = dataUserPJCHVipPro2;
    }

    public void setDataUserVIP(String dataUserVIP) {
        this.dataUserVIP = dataUserVIP;
    }

    public void setDataUserVIP2(String dataUserVIP2) {
        this.dataUserVIP2 = dataUserVIP2;
    }

    public void setDataUserWP(String dataUserWP) {
        this.dataUserWP = dataUserWP;
    }

    public void setDataUserWP2(String dataUserWP2) {
        this.dataUserWP2 = dataUserWP2;
    }

    public void setDataUserWPVip(String dataUserWPVip) {
        this.dataUserWPVip = dataUserWPVip;
    }

    public void setDataUserWPVip2(String dataUserWPVip2) {
        this.dataUserWPVip2 = dataUserWPVip2;
    }

    public void setDataUserWPVipPro(String dataUserWPVipPro) {
        this.dataUserWPVipPro = dataUserWPVipPro;
    }

    public void setDataUserWPVipPro2(String dataUserWPVipPro2) {
        this.dataUserWPVipPro2 = dataUserWPVipPro2;
    }

    public void setDataUserdefault(String dataUserdefault) {
        this.dataUserdefault = dataUserdefault;
    }

    public void setDataUserdefault2(String dataUserdefault2) {
        this.dataUserdefault2 = dataUserdefault2;
    }

    /**
     * Stores any int without a range check; for example, 70000 or -1 is kept as passed.
     */
    public void setIntSrvDataPort(int intSrvDataPort) {
        this.intSrvDataPort = intSrvDataPort;
    }

    public void setIntSrvDataPort2(int intSrvDataPort2) {
        this.intSrvDataPort2 = intSrvDataPort2;
    }

    /**
     * Replaces the link outright without checking its format.
     */
    public void setLinkPlayStore(String linkPlayStore) {
        this.linkPlayStore = linkPlayStore;
    }

    /**
     * Overwrites the previous version string unconditionally, so setting an older-looking value is
     * accepted.
     */
    public void setVersiApkUpdater(String versiApkUpdater) {
        this.versiApkUpdater = versiApkUpdater;
    }
}
