package com.sj.emoji;

public final class R {

    private R() {}

    public static final class mipmap {
        public static final int emoji_0x1f319 = 2131492905;
        public static final int emoji_0x1f31f = 2131492906;
        public static final int emoji_0x1f339 = 2131492907;
        public static final int emoji_0x1f33b = 2131492908;
        public static final int emoji_0x1f341 = 2131492909;
        public static final int emoji_0x1f343 = 2131492910;
        public static final int emoji_0x1f37a = 2131492911;
        public static final int emoji_0x1f380 = 2131492912;
        public static final int emoji_0x1f381 = 2131492913;
        public static final int emoji_0x1f382 = 2131492914;
        public static final int emoji_0x1f385 = 2131492915;
        public static final int emoji_0x1f3e0 = 2131492916;
        public static final int emoji_0x1f431 = 2131492917;
        public static final int emoji_0x1f436 = 2131492918;
        public static final int emoji_0x1f444 = 2131492919;
        public static final int emoji_0x1f446 = 2131492920;
        public static final int emoji_0x1f447 = 2131492921;
        public static final int emoji_0x1f448 = 2131492922;
        public static final int emoji_0x1f449 = 2131492923;
        public static final int emoji_0x1f44a = 2131492924;
        public static final int emoji_0x1f44c = 2131492925;
        public static final int emoji_0x1f44d = 2131492926;
        public static final int emoji_0x1f44e = 2131492927;
        public static final int emoji_0x1f44f = 2131492928;
        public static final int emoji_0x1f457 = 2131492929;
        public static final int emoji_0x1f466 = 2131492930;
        public static final int emoji_0x1f467 = 2131492931;
        public static final int emoji_0x1f468 = 2131492932;
        public static final int emoji_0x1f469 = 2131492933;
        public static final int emoji_0x1f47b = 2131492934;
        public static final int emoji_0x1f47f = 2131492935;
        public static final int emoji_0x1f48e = 2131492936;
        public static final int emoji_0x1f494 = 2131492937;
        public static final int emoji_0x1f4a3 = 2131492938;
        public static final int emoji_0x1f4aa = 2131492939;
        public static final int emoji_0x1f4f1 = 2131492940;
        public static final int emoji_0x1f50d = 2131492941;
        public static final int emoji_0x1f559 = 2131492942;
        public static final int emoji_0x1f601 = 2131492943;
        public static final int emoji_0x1f602 = 2131492944;
        public static final int emoji_0x1f603 = 2131492945;
        public static final int emoji_0x1f604 = 2131492946;
        public static final int emoji_0x1f609 = 2131492947;
        public static final int emoji_0x1f60a = 2131492948;
        public static final int emoji_0x1f60c = 2131492949;
        public static final int emoji_0x1f60d = 2131492950;
        public static final int emoji_0x1f60f = 2131492951;
        public static final int emoji_0x1f612 = 2131492952;
        public static final int emoji_0x1f613 = 2131492953;
        public static final int emoji_0x1f614 = 2131492954;
        public static final int emoji_0x1f616 = 2131492955;
        public static final int emoji_0x1f618 = 2131492956;
        public static final int emoji_0x1f61a = 2131492957;
        public static final int emoji_0x1f61c = 2131492958;
        public static final int emoji_0x1f61d = 2131492959;
        public static final int emoji_0x1f61e = 2131492960;
        public static final int emoji_0x1f620 = 2131492961;
        public static final int emoji_0x1f621 = 2131492962;
        public static final int emoji_0x1f622 = 2131492963;
        public static final int emoji_0x1f623 = 2131492964;
        public static final int emoji_0x1f625 = 2131492965;
        public static final int emoji_0x1f628 = 2131492966;
        public static final int emoji_0x1f62a = 2131492967;
        public static final int emoji_0x1f62d = 2131492968;
        public static final int emoji_0x1f630 = 2131492969;
        public static final int emoji_0x1f631 = 2131492970;
        public static final int emoji_0x1f632 = 2131492971;
        public static final int emoji_0x1f633 = 2131492972;
        public static final int emoji_0x1f637 = 2131492973;
        public static final int emoji_0x1f64f = 2131492974;
        public static final int emoji_0x1f697 = 2131492975;
        public static final int emoji_0x2600 = 2131492976;
        public static final int emoji_0x2601 = 2131492977;
        public static final int emoji_0x2614 = 2131492978;
        public static final int emoji_0x2615 = 2131492979;
        public static final int emoji_0x26a1 = 2131492980;
        public static final int emoji_0x26bd = 2131492981;
        public static final int emoji_0x270a = 2131492982;
        public static final int emoji_0x270c = 2131492983;
        public static final int emoji_0x2764 = 2131492984;

        private mipmap() {}
    }
}
