/*
 * Maps each name to a fixed int id as a public static final field, so code can pass that number to
 * lookups such as findViewById. Each field is a compile-time constant, so javac copies the value
 * into every class that reads it, and a value changed here takes effect there only once those
 * classes are recompiled. The class is final, has a private constructor and no other members, so
 * it serves only as a holder for these constants.
 */
package com.example.gn;

/**
 * Each field's value is higher than that of the name before it when names are compared by
 * character code, so the entries stay sorted both by name and by number.
 */
public final class R$id {
    /**
     * These three names run 2131230768, 2131230769, 2131230770: neighbours in the list often
     * differ by exactly one, but not everywhere, as the next entries show.
     */
    public static final int act_cpu_about_xy_iv_back = 2131230768;
    public static final int act_cpu_about_xy_tv_title = 2131230769;
    public static final int act_yx_webView = 2131230770;
    /**
     * btn_cancel is 2131230812, 42 above act_yx_webView, and cancel below is a separate id,
     * 2131230816, so one id can't be derived from another by adding an offset.
     */
    public static final int btn_cancel = 2131230812;
    public static final int camera = 2131230815;
    public static final int cancel = 2131230816;
    /**
     * cbCheck at 2131230818 skips 2131230817, which no field in this class holds.
     */
    public static final int cbCheck = 2131230818;
    public static final int cbChild = 2131230819;
    public static final int cbParent = 2131230820;
    public static final int cdLocation = 2131230821;
    /**
     * clBindDevices through clTrafficCard form an unbroken run from 2131230836 to 2131230850,
     * fifteen ids with no gap.
     */
    public static final int clBindDevices = 2131230836;
    public static final int clContact = 2131230837;
    public static final int clHealthCode = 2131230838;
    public static final int clLifeHelp = 2131230839;
    public static final int clLifeService = 2131230840;
    public static final int clNucleinCode = 2131230841;
    public static final int clPay = 2131230842;
    public static final int clPayCode = 2131230843;
    public static final int clPeopleService = 2131230844;
    public static final int clRouteCode = 2131230845;
    public static final int clScanCode = 2131230846;
    public static final int clSelectChild = 2131230847;
    public static final int clSelectParent = 2131230848;
    public static final int clTip = 2131230849;
    public static final int clTrafficCard = 2131230850;
    /**
     * This name, btn_cancel, tv_user_Agreement and tv_user_yinsi are the four names the privacy
     * dialog passes to findViewById through R.id.
     */
    public static final int diolog_permission_tips_btn_agree = 2131230882;
    public static final int etContent = 2131230904;
    public static final int etNickName = 2131230905;
    public static final int etPhoneNumber = 2131230906;
    public static final int etSearch = 2131230907;
    public static final int etSms = 2131230908;
    public static final int etUserName = 2131230909;
    public static final int flTip = 2131230920;
    public static final int flVolumeLock = 2131230921;
    /**
     * Sorting is by character code, not by number: iv1 is 2131230973, then iv10 at 2131230974,
     * iv11, iv111, iv12, iv16, and only then iv2 at 2131230979.
     */
    public static final int iv1 = 2131230973;
    public static final int iv10 = 2131230974;
    public static final int iv11 = 2131230975;
    public static final int iv111 = 2131230976;
    public static final int iv12 = 2131230977;
    public static final int iv16 = 2131230978;
    public static final int iv2 = 2131230979;
    public static final int iv3 = 2131230980;
    public static final int iv4 = 2131230981;
    public static final int iv5 = 2131230982;
    public static final int iv6 = 2131230983;
    /**
     * Uppercase letters sort after digits, so ivAdd (2131230984) follows iv6 (2131230983);
     * ivAppLogo then jumps to 2131230986, and no field here holds 2131230985.
     */
    public static final int ivAdd = 2131230984;
    public static final int ivAppLogo = 2131230986;
    public static final int ivBack = 2131230987;
    public static final int ivBanner = 2131230988;
    public static final int ivCheck = 2131230989;
    public static final int ivClear = 2131230990;
    public static final int ivClose = 2131230991;
    public static final int ivFri = 2131230992;
    public static final int ivGoUserInfo = 2131230993;
    public static final int ivHeader = 2131230994;
    public static final int ivImage = 2131230995;
    public static final int ivLocation = 2131230996;
    public static final int ivLogo = 2131230997;
    public static final int ivMessage = 2131230998;
    public static final int ivMon = 2131230999;
    public static final int ivNav = 2131231000;
    public static final int ivPhone = 2131231001;
    public static final int ivPullDown = 2131231002;
    public static final int ivRePlay = 2131231003;
    public static final int ivRecord = 2131231004;
    public static final int ivSat = 2131231005;
    public static final int ivShowLocation = 2131231006;
    public static final int ivSun = 2131231007;
    public static final int ivThu = 2131231008;
    public static final int ivTip = 2131231009;
    public static final int ivTue = 2131231010;
    public static final int ivUninstallApp = 2131231011;
    public static final int ivVolumeLock = 2131231012;
    public static final int ivWed = 2131231013;
    /**
     * llAbout to ll_agreement run from 2131231027 to 2131231054 without a gap; ll_agreement comes
     * last because an underscore sorts after uppercase letters.
     */
    public static final int llAbout = 2131231027;
    public static final int llAddContacts = 2131231028;
    public static final int llAddDevice = 2131231029;
    public static final int llApps = 2131231030;
    public static final int llBinding = 2131231031;
    public static final int llContacts = 2131231032;
    public static final int llContent = 2131231033;
    public static final int llDateMode = 2131231034;
    public static final int llDelete = 2131231035;
    public static final int llDevices = 2131231036;
    public static final int llFeedback = 2131231037;
    public static final int llFri = 2131231038;
    public static final int llHeader = 2131231039;
    public static final int llLayout = 2131231040;
    public static final int llMon = 2131231041;
    public static final int llMoreSettings = 2131231042;
    public static final int llNoResult = 2131231043;
    public static final int llPhoneMenus = 2131231044;
    public static final int llRepeat = 2131231045;
    public static final int llSat = 2131231046;
    public static final int llSun = 2131231047;
    public static final int llThu = 2131231048;
    public static final int llTip = 2131231049;
    public static final int llTue = 2131231050;
    public static final int llUserInfo = 2131231051;
    public static final int llWechatFeedBack = 2131231052;
    public static final int llWed = 2131231053;
    public static final int ll_agreement = 2131231054;
    public static final int map = 2131231055;
    public static final int nsView = 2131231122;
    public static final int photo = 2131231138;
    /**
     * rvApps through rvTips hold 2131231157 to 2131231165, nine consecutive ids.
     */
    public static final int rvApps = 2131231157;
    public static final int rvBinds = 2131231158;
    public static final int rvCity = 2131231159;
    public static final int rvContacts = 2131231160;
    public static final int rvCourses = 2131231161;
    public static final int rvMinis = 2131231162;
    public static final int rvPhones = 2131231163;
    public static final int rvResult = 2131231164;
    public static final int rvTips = 2131231165;
    /**
     * sl (2131231195) precedes slApps (2131231196) because a name that is a prefix of another
     * sorts first.
     */
    public static final int sl = 2131231195;
    public static final int slApps = 2131231196;
    public static final int slPhoneMenu = 2131231197;
    public static final int tbItems = 2131231239;
    /**
     * time_mode_tag jumps 22 from tbItems, 2131231239 to 2131231261.
     */
    public static final int time_mode_tag = 2131231261;
    public static final int tv1 = 2131231278;
    public static final int tv2 = 2131231279;
    public static final int tv22 = 2131231280;
    public static final int tv3 = 2131231281;
    public static final int tvAdApp = 2131231282;
    public static final int tvAddNormalAddress = 2131231283;
    public static final int tvAddress = 2131231284;
    public static final int tvAddressDetail = 2131231285;
    public static final int tvAfternoon = 2131231286;
    public static final int tvBack = 2131231287;
    public static final int tvBind = 2131231288;
    public static final int tvBindDevice = 2131231289;
    public static final int tvBindMoreDevice = 2131231290;
    public static final int tvCancel = 2131231291;
    public static final int tvCheckVersion = 2131231292;
    public static final int tvCity = 2131231293;
    public static final int tvCityName = 2131231294;
    public static final int tvContent = 2131231295;
    public static final int tvCurrentAddress = 2131231296;
    public static final int tvCurrentCity = 2131231297;
    public static final int tvDeleteUser = 2131231298;
    public static final int tvDesAddress = 2131231299;
    public static final int tvDesc = 2131231300;
    public static final int tvDistance = 2131231301;
    public static final int tvExit = 2131231302;
    public static final int tvGet = 2131231303;
    public static final int tvIndex = 2131231304;
    public static final int tvLocation = 2131231305;
    public static final int tvLogin = 2131231306;
    public static final int tvMorning = 2131231307;
    /**
     * tvMyContact is 2131231309; no field holds 2131231308, the value after tvMorning at
     * 2131231307.
     */
    public static final int tvMyContact = 2131231309;
    public static final int tvMyLocation = 2131231310;
    public static final int tvName = 2131231311;
    public static final int tvNav = 2131231312;
    public static final int tvNext = 2131231313;
    public static final int tvNextStudy = 2131231314;
    public static final int tvNormalAddress = 2131231315;
    /**
     * tvOK (2131231316) and tvOk (2131231317) differ only in case and are distinct ids, so a view
     * given one of them is not found by looking up the other.
     */
    public static final int tvOK = 2131231316;
    public static final int tvOk = 2131231317;
    public static final int tvOtherPhoneNumberLogin = 2131231318;
    public static final int tvPhoneMenu = 2131231319;
    public static final int tvPhoneNumber = 2131231320;
    public static final int tvPre = 2131231321;
    public static final int tvPreSms = 2131231322;
    public static final int tvPrivacy = 2131231323;
    public static final int tvRecordTip = 2131231324;
    public static final int tvRegister = 2131231325;
    public static final int tvRepeat = 2131231326;
    public static final int tvResearch = 2131231327;
    public static final int tvSave = 2131231328;
    public static final int tvSelect = 2131231329;
    public static final int tvService = 2131231330;
    public static final int tvSetting = 2131231331;
    public static final int tvSubmit = 2131231332;
    public static final int tvTime = 2131231333;
    public static final int tvTimeMode = 2131231334;
    public static final int tvTip = 2131231335;
    public static final int tvTipIndex = 2131231336;
    public static final int tvTitle = 2131231337;
    public static final int tvUserNickName = 2131231338;
    public static final int tvUserPhone = 2131231339;
    public static final int tvVersion = 2131231340;
    public static final int tvWordCount = 2131231341;
    /**
     * tv_title (2131231342) is a different id from tvTitle (2131231337), so code and layouts have
     * to agree on which spelling they use.
     */
    public static final int tv_title = 2131231342;
    public static final int tv_top_item = 2131231343;
    public static final int tv_user_Agreement = 2131231344;
    public static final int tv_user_yinsi = 2131231345;
    public static final int tvt = 2131231346;
    /**
     * The v names skip v6 and v7, yet v5 at 2131231356 and v8 at 2131231357 are adjacent, so a
     * digit in a name says nothing about its value.
     */
    public static final int v1 = 2131231352;
    public static final int v2 = 2131231353;
    public static final int v3 = 2131231354;
    public static final int v4 = 2131231355;
    public static final int v5 = 2131231356;
    public static final int v8 = 2131231357;
    public static final int v_verification_code = 2131231358;
    /**
     * vpImgs at 2131231366 skips the seven values after v_verification_code at 2131231358.
     */
    public static final int vpImgs = 2131231366;
    public static final int vpPages = 2131231367;
    public static final int waveView = 2131231368;
    public static final int wechat = 2131231369;
    /**
     * wlHour and wlMinute are 2131231372 and 2131231373; zhifubao after them holds 2131231377, the
     * largest value here, 609 above the first.
     */
    public static final int wlHour = 2131231372;
    public static final int wlMinute = 2131231373;
    public static final int zhifubao = 2131231377;

    /**
     * The private constructor stops instances from being made outside this class; together with
     * final it leaves the static fields as the only use.
     */
    private R$id() {
    }
}
