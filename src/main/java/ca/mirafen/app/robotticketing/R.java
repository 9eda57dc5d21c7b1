package ca.mirafen.app.robotticketing;

public final class R {

    public static final class color {
        public static final int black = 2131034142;
        public static final int black_popup = 2131034143;
        public static final int blue = 2131034144;
        public static final int blue2 = 2131034145;
        public static final int btn_bg = 2131034152;
        public static final int btn_pressed = 2131034153;
        public static final int btn_text = 2131034154;
        public static final int button_red = 2131034157;
        public static final int button_yellow = 2131034158;
        public static final int footer = 2131034182;
        public static final int gate1_color = 2131034185;
        public static final int gate2_color = 2131034186;
        public static final int green_background = 2131034187;
        public static final int grey = 2131034188;
        public static final int menu_category = 2131034203;
        public static final int purple_200 = 2131034240;
        public static final int purple_500 = 2131034241;
        public static final int purple_700 = 2131034242;
        public static final int quantity_bg = 2131034243;
        public static final int quantity_pressed = 2131034244;
        public static final int quantity_text = 2131034245;
        public static final int ready_bg = 2131034246;
        public static final int ready_title = 2131034247;
        public static final int red = 2131034248;
        public static final int red_background = 2131034249;
        public static final int teal_200 = 2131034262;
        public static final int teal_700 = 2131034263;
        public static final int white = 2131034266;
        public static final int white_F0 = 2131034267;
        public static final int yellow = 2131034268;
        public static final int yellow_background = 2131034269;

        private color() {
        }
    }

    public static final class dimen {
        public static final int button_radius = 2131099723;
        public static final int gate_number_radius = 2131099783;
        public static final int gate_radius = 2131099784;
        public static final int main_gate_content_text_size = 2131099795;
        public static final int main_gate_detail_text_size = 2131099796;
        public static final int main_gate_title_text_size = 2131099797;
        public static final int main_preparing_text_size = 2131099798;
        public static final int main_preparing_title_text_size = 2131099799;
        public static final int setup_device_version_height = 2131099863;
        public static final int setup_height = 2131099864;
        public static final int setup_input_height = 2131099865;
        public static final int setup_input_inner_height = 2131099866;
        public static final int setup_text_size = 2131099867;
        public static final int setup_width = 2131099868;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int focusable_button = 2131165283;
        public static final int gate1_number = 2131165284;
        public static final int gate1_title = 2131165285;
        public static final int gate2_number = 2131165286;
        public static final int gate2_title = 2131165287;
        public static final int gate_bg_radius = 2131165288;
        public static final int green_button = 2131165289;
        public static final int ic_launcher_background = 2131165290;
        public static final int ic_launcher_foreground = 2131165291;
        public static final int logo = 2131165295;
        public static final int more = 2131165296;
        public static final int none_color = 2131165300;
        public static final int prepare_title = 2131165313;
        public static final int red_button = 2131165314;
        public static final int ticketing = 2131165315;
        public static final int white_button = 2131165318;

        private drawable() {
        }
    }

    public static final class id {
        public static final int gate1 = 2131230794;
        public static final int gate1Back = 2131230795;
        public static final int gate1Title = 2131230796;
        public static final int gate1_detail = 2131230797;
        public static final int gate2 = 2131230798;
        public static final int gate2Back = 2131230799;
        public static final int gate2Title = 2131230800;
        public static final int gate2_detail = 2131230801;
        public static final int mainRoot = 2131230823;
        public static final int orderItemCardView = 2131230838;
        public static final int orderItemMoreView = 2131230839;
        public static final int orderItemTextView = 2131230840;
        public static final int orderRecyclerView = 2131230841;
        public static final int prepareBack = 2131230850;
        public static final int prepareTitle = 2131230851;
        public static final int setupButton = 2131230879;
        public static final int setupButtonPanel = 2131230880;
        public static final int setupDeviceTextView = 2131230881;
        public static final int setupDeviceValueTextView = 2131230882;
        public static final int setupItemsPanel = 2131230883;
        public static final int setupOKButton = 2131230884;
        public static final int setupServerIPLabelTextView = 2131230885;
        public static final int setupServerIPTextInputEditText = 2131230886;
        public static final int setupVersionTextView = 2131230887;
        public static final int setupVersionValueTextView = 2131230888;

        private id() {
        }
    }

    public static final class integer {
        public static final int PkJobSchedule = 2131296256;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int order_item = 2131427379;
        public static final int setup_layout = 2131427383;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int Theme_RobotTicketing = 2131624291;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558439;
        public static final int device = 2131558444;
        public static final int gate1 = 2131558447;
        public static final int gate2 = 2131558448;
        public static final int ok = 2131558451;
        public static final int preparing = 2131558457;
        public static final int ready = 2131558458;
        public static final int serverip = 2131558460;
        public static final int setup = 2131558461;
        public static final int version = 2131558463;

        private string() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131755008;
        public static final int data_extraction_rules = 2131755009;
        public static final int network_security_config = 2131755010;

        private xml() {
        }
    }

    private R() {
    }
}
