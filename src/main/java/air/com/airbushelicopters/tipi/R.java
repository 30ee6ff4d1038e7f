package air.com.airbushelicopters.tipi;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int zoom = 0x7f01002c;

        private anim() {
        }
    }

    public static final class array {
        public static int MyTIPI_activity_id = 0x7f030000;
        public static int MyTIPI_activity_ref = 0x7f030001;
        public static int MyTIPI_language_id = 0x7f030002;
        public static int MyTIPI_language_ref = 0x7f030003;
        public static int MyTIPI_pays_id = 0x7f030004;
        public static int MyTIPI_pays_ref = 0x7f030005;

        private array() {
        }
    }

    public static final class color {
        public static int colorAccent = 0x7f060033;
        public static int colorPrimary = 0x7f060034;
        public static int colorPrimaryDark = 0x7f060035;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int appbar_padding_top = 0x7f070053;
        public static int fab_margin = 0x7f0700a5;
        public static int nav_header_height = 0x7f07031b;
        public static int nav_header_vertical_spacing = 0x7f07031c;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int airbus = 0x7f080077;
        public static int airbus_info = 0x7f080078;
        public static int alerte = 0x7f080079;
        public static int als = 0x7f08007a;
        public static int arrowblue_button = 0x7f08007b;
        public static int asb = 0x7f08007c;
        public static int asi = 0x7f08007d;
        public static int back_blue = 0x7f080080;
        public static int back_retour_btn = 0x7f080081;
        public static int back_without_logo = 0x7f080082;
        public static int backgrounders = 0x7f080083;
        public static int bluebackground = 0x7f080084;
        public static int border = 0x7f080085;
        public static int border_left_contact = 0x7f080086;
        public static int border_list_products = 0x7f080087;
        public static int btn_downloadh = 0x7f08008c;
        public static int btn_new = 0x7f08008d;
        public static int btn_shareh = 0x7f080092;
        public static int calendar_icone = 0x7f080093;
        public static int checked = 0x7f080094;
        public static int checked_fit = 0x7f080095;
        public static int close = 0x7f080096;
        public static int contact_mail = 0x7f0800c6;
        public static int contact_mail_test = 0x7f0800c7;
        public static int contact_phone = 0x7f0800c8;
        public static int contact_phone_test = 0x7f0800c9;
        public static int date_nonhover = 0x7f0800ca;
        public static int droite = 0x7f0800d0;
        public static int dropd = 0x7f0800d1;
        public static int dropdown = 0x7f0800d2;
        public static int engrenage_h = 0x7f0800d3;
        public static int enveloppe_h = 0x7f0800d4;
        public static int fflm = 0x7f0800d5;
        public static int fleche_droite = 0x7f0800d6;
        public static int flm = 0x7f0800d7;
        public static int fobn = 0x7f0800d8;
        public static int fullscreen_ic = 0x7f0800d9;
        public static int gauche = 0x7f0800da;
        public static int hautscreen = 0x7f0800dd;
        public static int header = 0x7f0800de;
        public static int header_old = 0x7f0800df;
        public static int home = 0x7f0800e0;
        public static int ic_calendar = 0x7f0800e2;
        public static int ic_calendrier = 0x7f0800e3;
        public static int ic_contact = 0x7f0800ec;
        public static int ic_contact_white = 0x7f0800ed;
        public static int ic_download = 0x7f0800ee;
        public static int ic_event_white = 0x7f0800ef;
        public static int ic_fb = 0x7f0800f0;
        public static int ic_fullscreen = 0x7f0800f1;
        public static int ic_home = 0x7f0800f2;
        public static int ic_home_blue = 0x7f0800f3;
        public static int ic_in_share = 0x7f0800f4;
        public static int ic_menu = 0x7f0800f9;
        public static int ic_menu_camera = 0x7f0800fa;
        public static int ic_menu_gallery = 0x7f0800fb;
        public static int ic_menu_manage = 0x7f0800fc;
        public static int ic_menu_send = 0x7f0800fd;
        public static int ic_menu_share = 0x7f0800fe;
        public static int ic_menu_slideshow = 0x7f0800ff;
        public static int ic_mess = 0x7f080100;
        public static int ic_news = 0x7f080105;
        public static int ic_news_white = 0x7f080106;
        public static int ic_photos = 0x7f080107;
        public static int ic_place = 0x7f080108;
        public static int ic_place_white = 0x7f080109;
        public static int ic_reload = 0x7f08010a;
        public static int ic_save = 0x7f08010b;
        public static int ic_search = 0x7f08010c;
        public static int ic_settings = 0x7f08010e;
        public static int ic_settings_blue = 0x7f08010f;
        public static int ic_share_blue = 0x7f080110;
        public static int ic_share_white = 0x7f080111;
        public static int ic_tweet = 0x7f080112;
        public static int ic_videos = 0x7f080113;
        public static int in = 0x7f080114;
        public static int indoc_aip = 0x7f080115;
        public static int info = 0x7f080116;
        public static int infographics = 0x7f080117;
        public static int li = 0x7f080118;
        public static int ligne_airbus = 0x7f080119;
        public static int load = 0x7f08011a;
        public static int loading_hs = 0x7f08011b;
        public static int loading_spinner = 0x7f08011c;
        public static int loading_tb = 0x7f08011d;
        public static int lock = 0x7f08011e;
        public static int login_radius = 0x7f08011f;
        public static int login_radius_doc = 0x7f080120;
        public static int logo_back = 0x7f080121;
        public static int logo_tipi = 0x7f080122;
        public static int m_asb = 0x7f08012e;
        public static int m_asi = 0x7f08012f;
        public static int m_fobn = 0x7f080130;
        public static int m_in = 0x7f080131;
        public static int m_li = 0x7f080132;
        public static int m_mmel = 0x7f080133;
        public static int m_sb = 0x7f080134;
        public static int m_sin = 0x7f080135;
        public static int m_ta_easb = 0x7f080136;
        public static int male = 0x7f080137;
        public static int menu_disclaimer = 0x7f080142;
        public static int mm_spn = 0x7f08014c;
        public static int mmel = 0x7f08014d;
        public static int open_patch = 0x7f080181;
        public static int opm_patch = 0x7f080182;
        public static int p_asb = 0x7f080183;
        public static int p_asi = 0x7f080184;
        public static int p_fobn = 0x7f080185;
        public static int p_in = 0x7f080186;
        public static int p_li = 0x7f080187;
        public static int p_mmel = 0x7f080188;
        public static int p_sb = 0x7f080189;
        public static int p_sin = 0x7f08018a;
        public static int p_ta_easb = 0x7f08018b;
        public static int plan = 0x7f080192;
        public static int plan3 = 0x7f080193;
        public static int play = 0x7f080194;
        public static int play2 = 0x7f080195;
        public static int pm_asb = 0x7f080196;
        public static int pm_asi = 0x7f080197;
        public static int pm_fobn = 0x7f080198;
        public static int pm_in = 0x7f080199;
        public static int pm_li = 0x7f08019a;
        public static int pm_mmel = 0x7f08019b;
        public static int pm_sb = 0x7f08019c;
        public static int pm_sbindex = 0x7f08019d;
        public static int pm_sbindex_xls = 0x7f08019e;
        public static int pm_sin = 0x7f08019f;
        public static int pm_ta_easb = 0x7f0801a0;
        public static int pp_spn = 0x7f0801a1;
        public static int ppm_sbindex = 0x7f0801a2;
        public static int ppm_sbindex_xls = 0x7f0801a3;
        public static int ppm_spn = 0x7f0801a4;
        public static int premsm = 0x7f0801a5;
        public static int print2 = 0x7f0801a6;
        public static int profil_h = 0x7f0801a7;
        public static int profilb = 0x7f0801a8;
        public static int promo_pr = 0x7f0801a9;
        public static int recherche = 0x7f0801aa;
        public static int reference = 0x7f0801ab;
        public static int rtex = 0x7f0801ac;
        public static int save = 0x7f0801ad;
        public static int sb = 0x7f0801ae;
        public static int schoolloader = 0x7f0801af;
        public static int scrach = 0x7f0801b0;
        public static int sdefault = 0x7f0801b1;
        public static int share_article = 0x7f0801b2;
        public static int side_nav_bar = 0x7f0801b3;
        public static int sin = 0x7f0801b4;
        public static int splash_tablette = 0x7f0801b5;
        public static int sspn = 0x7f0801b6;
        public static int switch_thumb = 0x7f0801b7;
        public static int switch_thumb_selector = 0x7f0801b8;
        public static int switch_track_off = 0x7f0801b9;
        public static int switch_track_on = 0x7f0801ba;
        public static int switch_track_selector = 0x7f0801bb;
        public static int telecharger = 0x7f0801bc;
        public static int tip = 0x7f0801be;
        public static int tipi_logo = 0x7f0801bf;
        public static int tipi_text = 0x7f0801c0;
        public static int tipi_text_old = 0x7f0801c1;
        public static int tipi_visuelintro = 0x7f0801c2;
        public static int tipisection = 0x7f0801c3;
        public static int unchecked_red = 0x7f0801c6;
        public static int view_radius = 0x7f0801c7;
        public static int white_border = 0x7f0801c8;
        public static int x_icone = 0x7f0801c9;

        private drawable() {
        }
    }

    public static final class id {
        public static int SerialNb = 0x7f09000c;
        public static int accessD = 0x7f090010;
        public static int action_settings = 0x7f090046;
        public static int activity_content = 0x7f09004a;
        public static int addr = 0x7f09004c;
        public static int ata = 0x7f09005c;
        public static int backgroundersDrawer = 0x7f090062;
        public static int base_back = 0x7f090064;
        public static int blocProducts = 0x7f090069;
        public static int bottom_linear = 0x7f09006c;
        public static int btnchange = 0x7f090077;
        public static int btnmodify = 0x7f090078;
        public static int btnreset = 0x7f090079;
        public static int btnsearch = 0x7f09007a;
        public static int button = 0x7f09007b;
        public static int buttonChange = 0x7f09007c;
        public static int buttons = 0x7f09007e;
        public static int cal_ico_au = 0x7f090080;
        public static int cal_ico_pub = 0x7f090081;
        public static int changeToDeutsch = 0x7f09008e;
        public static int changeToEnglish = 0x7f09008f;
        public static int changeToFrench = 0x7f090090;
        public static int checked = 0x7f090092;
        public static int closePopupPrBtn = 0x7f090099;
        public static int code_po = 0x7f09009b;
        public static int confirmpwd = 0x7f0900ab;
        public static int cont_cylindree_global = 0x7f0900ae;
        public static int cont_document = 0x7f0900af;
        public static int cont_document_fiche = 0x7f0900b0;
        public static int cont_footer = 0x7f0900b1;
        public static int cont_pdfView = 0x7f0900b2;
        public static int cont_rub = 0x7f0900b3;
        public static int cont_text = 0x7f0900b4;
        public static int cont_title = 0x7f0900b5;
        public static int contactDrawer = 0x7f0900b6;
        public static int contactF = 0x7f0900b7;
        public static int contacttxt = 0x7f0900b8;
        public static int container_relative = 0x7f0900ba;
        public static int containt_Governing_Law_And_Disputes = 0x7f0900bc;
        public static int containt_Miscellaneous = 0x7f0900bd;
        public static int containt_Modification_Of_The_Terms_Of_Use = 0x7f0900be;
        public static int containt_User_Third = 0x7f0900bf;
        public static int containt_airbus_proprietary = 0x7f0900c0;
        public static int containt_data_protection = 0x7f0900c1;
        public static int containt_liability = 0x7f0900c2;
        public static int containt_links_To_Third = 0x7f0900c3;
        public static int containt_paragraphe = 0x7f0900c4;
        public static int containt_registration = 0x7f0900c5;
        public static int containt_rules = 0x7f0900c6;
        public static int containt_term_and = 0x7f0900c7;
        public static int containt_useapp = 0x7f0900c8;
        public static int conteneur = 0x7f0900c9;
        public static int conteneur_fiche = 0x7f0900ca;
        public static int conteneur_pied_preview = 0x7f0900cb;
        public static int conteneur_tete_preview = 0x7f0900cc;
        public static int contenu = 0x7f0900cf;
        public static int contenu_global = 0x7f0900d0;
        public static int contenu_moteur = 0x7f0900d1;
        public static int copyright = 0x7f0900d5;
        public static int copyright_phone = 0x7f0900d6;
        public static int copyright_terms = 0x7f0900d7;
        public static int data_vide = 0x7f0900e0;
        public static int dateAu = 0x7f0900e1;
        public static int datePub = 0x7f0900e2;
        public static int date_eventNav = 0x7f0900e3;
        public static int date_title = 0x7f0900e5;
        public static int date_title_fiche = 0x7f0900e6;
        public static int deconnexion = 0x7f0900e9;
        public static int disclaimer = 0x7f0900fa;
        public static int document = 0x7f0900fd;
        public static int document_poids = 0x7f0900fe;
        public static int downpdf = 0x7f090100;
        public static int drawer_layout = 0x7f090109;
        public static int editBtn = 0x7f090110;
        public static int email = 0x7f090114;
        public static int entete = 0x7f09011c;
        public static int etat = 0x7f09011d;
        public static int eventsDrawable = 0x7f09011e;
        public static int excel = 0x7f09011f;
        public static int excel_poids = 0x7f090120;
        public static int fiche_doc_fond = 0x7f090126;
        public static int fiche_doc_ft = 0x7f090127;
        public static int fonction = 0x7f090134;
        public static int footer = 0x7f090135;
        public static int forgot = 0x7f090137;
        public static int gdpr = 0x7f09013b;
        public static int headline = 0x7f090146;
        public static int heure = 0x7f090147;
        public static int homeDrawer = 0x7f09014d;
        public static int ib_close = 0x7f090150;
        public static int identifiant = 0x7f090154;
        public static int imageView = 0x7f090159;
        public static int img_paragraphe = 0x7f09015a;
        public static int info_back = 0x7f09015f;
        public static int info_back_btn = 0x7f090160;
        public static int info_image = 0x7f090161;
        public static int info_pivacy = 0x7f090162;
        public static int infographicsDrawer = 0x7f090163;
        public static int licence_aut = 0x7f090174;
        public static int licence_nb = 0x7f090175;
        public static int licence_qual = 0x7f090176;
        public static int lieu_evenement = 0x7f090177;
        public static int lieu_eventNav = 0x7f090178;
        public static int linearPilotLicense = 0x7f09017d;
        public static int linear_doc = 0x7f09017e;
        public static int linear_excell = 0x7f09017f;
        public static int linear_full = 0x7f090180;
        public static int linear_header = 0x7f090181;
        public static int linear_home = 0x7f090182;
        public static int linear_pages = 0x7f090183;
        public static int linear_print = 0x7f090184;
        public static int linearproduct = 0x7f090185;
        public static int loadingPanel = 0x7f090188;
        public static int loading_bottom = 0x7f090189;
        public static int loading_bottom_foot = 0x7f09018a;
        public static int loading_bottom_result = 0x7f09018b;
        public static int localisation = 0x7f09018c;
        public static int login = 0x7f09018d;
        public static int ls_docs_ft = 0x7f09018e;
        public static int ls_product = 0x7f09018f;
        public static int mail = 0x7f090191;
        public static int mdp = 0x7f0901ac;
        public static int mid = 0x7f0901b0;
        public static int motscles = 0x7f0901ba;
        public static int msg = 0x7f0901bb;
        public static int msgToSend = 0x7f0901bc;
        public static int name_prod = 0x7f0901d6;
        public static int nelg_ref = 0x7f0901de;
        public static int nelg_resume = 0x7f0901df;
        public static int nelg_titre = 0x7f0901e0;
        public static int nelg_titre_fiche = 0x7f0901e1;
        public static int newsDrawer = 0x7f0901e6;
        public static int newsF = 0x7f0901e7;
        public static int news_date = 0x7f0901e8;
        public static int news_date_fiche = 0x7f0901e9;
        public static int news_revision = 0x7f0901ea;
        public static int news_revisionH = 0x7f0901eb;
        public static int newsttxt = 0x7f0901ec;
        public static int no_new = 0x7f0901ef;
        public static int nom = 0x7f0901f0;
        public static int nom_contact = 0x7f0901f1;
        public static int numero_phone = 0x7f0901f8;
        public static int page_error = 0x7f090214;
        public static int pages = 0x7f090215;
        public static int pages_poids = 0x7f090216;
        public static int phone = 0x7f090224;
        public static int photoDrawer = 0x7f090225;
        public static int pilot_maint = 0x7f090226;
        public static int pilot_only = 0x7f090227;
        public static int poids = 0x7f090229;
        public static int prenom = 0x7f09022d;
        public static int print = 0x7f09022f;
        public static int prodrub = 0x7f090230;
        public static int producer = 0x7f090231;
        public static int profileAutLicence = 0x7f090232;
        public static int profileF = 0x7f090233;
        public static int profileNbLicence = 0x7f090234;
        public static int profileNotLicence = 0x7f090235;
        public static int profileQualLicence = 0x7f090236;
        public static int profileTyLicence = 0x7f090237;
        public static int profiletxt = 0x7f090238;
        public static int progWeb = 0x7f090239;
        public static int program = 0x7f09023a;
        public static int publishing = 0x7f09023f;
        public static int publishingname = 0x7f090240;
        public static int pwd = 0x7f090241;
        public static int radio1 = 0x7f090243;
        public static int radio2 = 0x7f090244;
        public static int radio3 = 0x7f090245;
        public static int radio4 = 0x7f090246;
        public static int radio5 = 0x7f090247;
        public static int radioAlert = 0x7f090248;
        public static int radioLicence = 0x7f090249;
        public static int radioLicenceNotif = 0x7f09024a;
        public static int radioMail = 0x7f09024b;
        public static int radioNo = 0x7f09024c;
        public static int radioTypeOfQuestion = 0x7f09024d;
        public static int radioYes = 0x7f09024e;
        public static int relative_license = 0x7f090252;
        public static int reload = 0x7f090253;
        public static int resetBtn = 0x7f090255;
        public static int role = 0x7f09025b;
        public static int rubr = 0x7f09025e;
        public static int rubr_fiche = 0x7f09025f;
        public static int scrollBase = 0x7f090266;
        public static int searchF = 0x7f09026b;
        public static int searchtxt = 0x7f090276;
        public static int sendContact = 0x7f09027a;
        public static int settingsDrawer = 0x7f09027b;
        public static int settingsF = 0x7f09027c;
        public static int settingstxt = 0x7f09027d;
        public static int societe = 0x7f09028d;
        public static int spinAct = 0x7f090291;
        public static int spinLang = 0x7f090292;
        public static int spinPays = 0x7f090293;
        public static int spindest = 0x7f090294;
        public static int spindoctype = 0x7f090295;
        public static int spinnerdoctype = 0x7f090296;
        public static int spinnerubref = 0x7f090297;
        public static int spinrub = 0x7f090298;
        public static int splash = 0x7f090299;
        public static int submitLicense = 0x7f0902ae;
        public static int support = 0x7f0902b0;
        public static int switch1 = 0x7f0902b2;
        public static int switch2 = 0x7f0902b3;
        public static int terms = 0x7f0902c2;
        public static int textIntro = 0x7f0902c6;
        public static int textViewCol4 = 0x7f0902cb;
        public static int text_back = 0x7f0902cc;
        public static int text_first = 0x7f0902cd;
        public static int text_title = 0x7f0902d1;
        public static int title = 0x7f0902d9;
        public static int titre = 0x7f0902dc;
        public static int tv = 0x7f0902e9;
        public static int unchecked = 0x7f0902eb;
        public static int version = 0x7f0902f1;
        public static int version2 = 0x7f0902f2;
        public static int versionName = 0x7f0902f3;
        public static int videoDrawer = 0x7f0902f5;
        public static int vignette = 0x7f0902fc;
        public static int vignette_fiche = 0x7f0902fd;
        public static int ville = 0x7f0902fe;
        public static int web = 0x7f090301;
        public static int white_line = 0x7f090304;
        public static int x_ico_au = 0x7f09030d;
        public static int x_ico_pub = 0x7f09030e;
        public static int yes_new = 0x7f090311;
        public static int zone_contact = 0x7f090312;
        public static int zone_news = 0x7f090313;
        public static int zone_profile = 0x7f090314;
        public static int zone_search = 0x7f090315;
        public static int zone_settings = 0x7f090316;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_base = 0x7f0c001c;
        public static int activity_contact = 0x7f0c001d;
        public static int activity_disclaimer = 0x7f0c001e;
        public static int activity_fiche = 0x7f0c001f;
        public static int activity_home = 0x7f0c0020;
        public static int activity_info = 0x7f0c0021;
        public static int activity_main = 0x7f0c0022;
        public static int activity_preview_pdf = 0x7f0c0024;
        public static int activity_profil = 0x7f0c0025;
        public static int activity_result_search = 0x7f0c0026;
        public static int activity_search = 0x7f0c0027;
        public static int activity_settings = 0x7f0c0028;
        public static int fiche_docs = 0x7f0c0040;
        public static int footer_view = 0x7f0c0041;
        public static int license_info = 0x7f0c0044;
        public static int loading = 0x7f0c0046;
        public static int modify_product = 0x7f0c0060;
        public static int nav_header_base = 0x7f0c0081;
        public static int provider_paths = 0x7f0c0094;
        public static int row_contact = 0x7f0c0095;
        public static int row_contact_press = 0x7f0c0096;
        public static int row_docs = 0x7f0c0097;
        public static int row_events = 0x7f0c0098;
        public static int row_fichier = 0x7f0c0099;
        public static int row_news_article = 0x7f0c009a;
        public static int row_products = 0x7f0c009b;
        public static int spinner_item = 0x7f0c009f;

        private layout() {
        }
    }

    public static final class menu {
        public static int activity_base_drawer = 0x7f0e0000;
        public static int base = 0x7f0e0001;
        public static int menu_detail_news = 0x7f0e0003;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int tipi = 0x7f0f0000;
        public static int tipi_last = 0x7f0f0001;
        public static int tipi_latest = 0x7f0f0002;
        public static int tipi_new_old = 0x7f0f0003;
        public static int tipi_old = 0x7f0f0004;

        private mipmap() {
        }
    }

    public static final class string {
        public static int TIPI_Destinataire = 0x7f120000;
        public static int TIPI_Destinataire_maintenance = 0x7f120001;
        public static int TIPI_Destinataire_pilotes = 0x7f120002;
        public static int TIPI_DocType = 0x7f120003;
        public static int TIPI_DocType_others = 0x7f120004;
        public static int TIPI_IndexTIPI = 0x7f120005;
        public static int TIPI_Keywords = 0x7f120006;
        public static int TIPI_NotDemande = 0x7f120007;
        public static int TIPI_Period = 0x7f120008;
        public static int TIPI_Period_month = 0x7f120009;
        public static int TIPI_Period_monthS = 0x7f12000a;
        public static int TIPI_Product = 0x7f12000b;
        public static int TIPI_Publications = 0x7f12000c;
        public static int TIPI_TIPI_support = 0x7f12000d;
        public static int TIPI_Technical_content = 0x7f12000e;
        public static int TIPI_abonne_activite = 0x7f12000f;
        public static int TIPI_abonne_adresse = 0x7f120010;
        public static int TIPI_abonne_badAuthentication = 0x7f120011;
        public static int TIPI_abonne_commentsDetails = 0x7f120012;
        public static int TIPI_abonne_cp = 0x7f120013;
        public static int TIPI_abonne_email = 0x7f120014;
        public static int TIPI_abonne_errors_delete_badPassword = 0x7f120015;
        public static int TIPI_abonne_errors_requiredField = 0x7f120016;
        public static int TIPI_abonne_etat = 0x7f120017;
        public static int TIPI_abonne_job = 0x7f120018;
        public static int TIPI_abonne_login = 0x7f120019;
        public static int TIPI_abonne_mailing = 0x7f12001a;
        public static int TIPI_abonne_mailingAlert = 0x7f12001b;
        public static int TIPI_abonne_mailingDetails = 0x7f12001c;
        public static int TIPI_abonne_mailingNo = 0x7f12001d;
        public static int TIPI_abonne_mailingYes = 0x7f12001e;
        public static int TIPI_abonne_modifyYourAccount = 0x7f12001f;
        public static int TIPI_abonne_nom = 0x7f120020;
        public static int TIPI_abonne_password = 0x7f120021;
        public static int TIPI_abonne_passwordConfirm = 0x7f120022;
        public static int TIPI_abonne_pays = 0x7f120023;
        public static int TIPI_abonne_piloteLicenceAutorite = 0x7f120024;
        public static int TIPI_abonne_piloteLicenceID = 0x7f120025;
        public static int TIPI_abonne_piloteLicenceProduits = 0x7f120026;
        public static int TIPI_abonne_piloteLicenceType = 0x7f120027;
        public static int TIPI_abonne_piloteLicenceType1 = 0x7f120028;
        public static int TIPI_abonne_piloteLicenceType2 = 0x7f120029;
        public static int TIPI_abonne_piloteLicenceType3 = 0x7f12002a;
        public static int TIPI_abonne_piloteLicenceType4 = 0x7f12002b;
        public static int TIPI_abonne_piloteLicenceType5 = 0x7f12002c;
        public static int TIPI_abonne_piloteNotification = 0x7f12002d;
        public static int TIPI_abonne_piloteNotificationB = 0x7f12002e;
        public static int TIPI_abonne_piloteNotificationP = 0x7f12002f;
        public static int TIPI_abonne_prenom = 0x7f120030;
        public static int TIPI_abonne_societe = 0x7f120031;
        public static int TIPI_abonne_tel = 0x7f120032;
        public static int TIPI_abonne_ville = 0x7f120033;
        public static int TIPI_all = 0x7f120034;
        public static int TIPI_ar_error = 0x7f120035;
        public static int TIPI_ar_filterWithAR = 0x7f120036;
        public static int TIPI_ar_success = 0x7f120037;
        public static int TIPI_back = 0x7f120038;
        public static int TIPI_change_account = 0x7f120039;
        public static int TIPI_change_account_button = 0x7f12003a;
        public static int TIPI_change_lang = 0x7f12003b;
        public static int TIPI_change_product = 0x7f12003c;
        public static int TIPI_close = 0x7f12003d;
        public static int TIPI_connect = 0x7f12003e;
        public static int TIPI_contact = 0x7f12003f;
        public static int TIPI_contactUs = 0x7f120040;
        public static int TIPI_contact_status = 0x7f120041;
        public static int TIPI_copyright1 = 0x7f120042;
        public static int TIPI_copyrightPhone = 0x7f120043;
        public static int TIPI_dateFormat = 0x7f120044;
        public static int TIPI_dateTimeFormat = 0x7f120045;
        public static int TIPI_download = 0x7f120046;
        public static int TIPI_downloadAndReceptFile = 0x7f120047;
        public static int TIPI_downloadFile = 0x7f120048;
        public static int TIPI_error = 0x7f120049;
        public static int TIPI_expectedField = 0x7f12004a;
        public static int TIPI_home = 0x7f12004b;
        public static int TIPI_home3 = 0x7f12004c;
        public static int TIPI_imprimer = 0x7f12004d;
        public static int TIPI_lang = 0x7f12004e;
        public static int TIPI_list = 0x7f12004f;
        public static int TIPI_maj_telecharger = 0x7f120050;
        public static int TIPI_message01 = 0x7f120051;
        public static int TIPI_noResult = 0x7f120052;
        public static int TIPI_page = 0x7f120053;
        public static int TIPI_privateSpace = 0x7f120054;
        public static int TIPI_products = 0x7f120055;
        public static int TIPI_profil = 0x7f120056;
        public static int TIPI_profil_OK = 0x7f120057;
        public static int TIPI_publicSpace = 0x7f120058;
        public static int TIPI_publications_changelicence = 0x7f120059;
        public static int TIPI_publications_downloadDesc_21_1 = 0x7f12005a;
        public static int TIPI_publications_downloadDesc_21_2 = 0x7f12005b;
        public static int TIPI_publications_downloadDesc_21_3 = 0x7f12005c;
        public static int TIPI_publications_licence_information = 0x7f12005d;
        public static int TIPI_publications_pubfrom = 0x7f12005e;
        public static int TIPI_publications_pubto = 0x7f12005f;
        public static int TIPI_publications_read_document = 0x7f120060;
        public static int TIPI_question_type = 0x7f120061;
        public static int TIPI_quit = 0x7f120062;
        public static int TIPI_receptFile = 0x7f120063;
        public static int TIPI_reset = 0x7f120064;
        public static int TIPI_search = 0x7f120065;
        public static int TIPI_search_and = 0x7f120066;
        public static int TIPI_search_exact = 0x7f120067;
        public static int TIPI_search_or = 0x7f120068;
        public static int TIPI_serial = 0x7f120069;
        public static int TIPI_setting = 0x7f12006a;
        public static int TIPI_submit = 0x7f12006b;
        public static int TIPI_terms = 0x7f12006c;
        public static int TIPI_validationNeeded = 0x7f12006d;
        public static int action_settings = 0x7f120089;
        public static int app_name = 0x7f12008b;
        public static int closeDrawer = 0x7f12009e;
        public static int default_web_client_id = 0x7f1200cd;
        public static int facebook_app_id = 0x7f1200d6;
        public static int facebook_login_protocol_scheme = 0x7f1200d7;
        public static int firebase_database_url = 0x7f1200dc;
        public static int first_connex = 0x7f1200dd;
        public static int gcm_defaultSenderId = 0x7f1200de;
        public static int google_api_key = 0x7f1200df;
        public static int google_app_id = 0x7f1200e0;
        public static int google_crash_reporting_api_key = 0x7f1200e1;
        public static int google_storage_bucket = 0x7f1200e2;
        public static int hello_blank_fragment = 0x7f1200e3;
        public static int hide_pass = 0x7f1200e5;
        public static int info_privacy = 0x7f1200e9;
        public static int login = 0x7f1200eb;
        public static int navigation_drawer_close = 0x7f120151;
        public static int navigation_drawer_open = 0x7f120152;
        public static int openDrawer = 0x7f120157;
        public static int pass = 0x7f120158;
        public static int project_id = 0x7f120166;
        public static int section_format = 0x7f12016d;
        public static int show_pass = 0x7f12016f;
        public static int title_activity_base = 0x7f120176;
        public static int title_activity_detail_news = 0x7f120177;
        public static int user = 0x7f120178;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f13000b;
        public static int AppTheme_AppBarOverlay = 0x7f13000c;
        public static int AppTheme_NoActionBar = 0x7f13000d;
        public static int AppTheme_PopupOverlay = 0x7f13000e;
        public static int NoActionBar = 0x7f13014b;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 0x7f150000;

        private xml() {
        }
    }
}
