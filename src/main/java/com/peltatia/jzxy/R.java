package com.peltatia.jzxy;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int app_banner = 2131165276;
        public static final int app_icon = 2131165277;
        public static final int unity_static_splash = 2131165386;
        public static final int unity_static_splashth = 2131165387;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 2131689499;
        public static final int game_view_content_description = 2131689784;

        private string() {}
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131755232;
        public static final int UnityThemeSelector = 2131755541;
        public static final int UnityThemeSelector_Translucent = 2131755542;

        private style() {}
    }
}
