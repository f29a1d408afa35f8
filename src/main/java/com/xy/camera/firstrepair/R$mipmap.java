/*
 * Holds 392 int constants, from 2131492864 through 2131493255 in steps of one, one per field, with
 * no methods and no state beyond these values. Every field except icon_logo is named mipmapId plus
 * the last three decimal digits of its own value, so the name can be checked against the number by
 * eye. Code elsewhere reads these fields as fixed integer keys; nothing in the class computes or
 * changes them.
 */
package com.xy.camera.firstrepair;

/**
 * All members are static, so the class is used through its name and no instance is needed; no
 * constructor is declared, so Java supplies the default one. Because every field is static final
 * int with a literal initializer, each is a constant variable: compilers copy the number straight
 * into any class that reads it, so editing a value here does not reach an already-built reader
 * until that reader is rebuilt too.
 */
public final class R$mipmap {
  /**
   * First and lowest value, 2131492864, which is 0x7F0C0000 in hex; every later field adds one, so
   * its offset from here is value minus 2131492864 and fits in the low 16 bits. For example, the
   * last field, 2131493255, has offset 391, or 0x7F0C0187, and the high 16 bits 0x7F0C stay the
   * same for all 392 values.
   */
  public static final int mipmapId864 = 2131492864;

  public static final int mipmapId865 = 2131492865;

  public static final int mipmapId866 = 2131492866;

  public static final int mipmapId867 = 2131492867;

  public static final int mipmapId868 = 2131492868;

  public static final int mipmapId869 = 2131492869;

  public static final int mipmapId870 = 2131492870;

  public static final int mipmapId871 = 2131492871;

  public static final int mipmapId872 = 2131492872;

  public static final int mipmapId873 = 2131492873;

  /**
   * Worked check of the naming rule: 2131492874 ends in the decimal digits 874, so the field is
   * mipmapId874, and its offset from the first value is 874 minus 864, or 10. This subtraction
   * works only up to mipmapId999, because the three-digit suffix starts again at 000 further down.
   */
  public static final int mipmapId874 = 2131492874;

  public static final int mipmapId875 = 2131492875;

  public static final int mipmapId876 = 2131492876;

  public static final int mipmapId877 = 2131492877;

  public static final int mipmapId878 = 2131492878;

  public static final int mipmapId879 = 2131492879;

  public static final int mipmapId880 = 2131492880;

  public static final int mipmapId881 = 2131492881;

  public static final int mipmapId882 = 2131492882;

  public static final int mipmapId883 = 2131492883;

  public static final int mipmapId884 = 2131492884;

  public static final int mipmapId885 = 2131492885;

  public static final int mipmapId886 = 2131492886;

  public static final int mipmapId887 = 2131492887;

  public static final int mipmapId888 = 2131492888;

  public static final int mipmapId889 = 2131492889;

  public static final int mipmapId890 = 2131492890;

  public static final int mipmapId891 = 2131492891;

  public static final int mipmapId892 = 2131492892;

  public static final int mipmapId893 = 2131492893;

  public static final int mipmapId894 = 2131492894;

  public static final int mipmapId895 = 2131492895;

  public static final int mipmapId896 = 2131492896;

  public static final int mipmapId897 = 2131492897;

  public static final int mipmapId898 = 2131492898;

  public static final int mipmapId899 = 2131492899;

  /**
   * Offset 36 (2131492900 minus 2131492864), hex 0x7F0C0024. No two fields in the class share a
   * value, so any of them can serve as a case label in a switch without a duplicate-label compile
   * error, and a reverse lookup from number to field gives at most one match.
   */
  public static final int mipmapId900 = 2131492900;

  public static final int mipmapId901 = 2131492901;

  public static final int mipmapId902 = 2131492902;

  public static final int mipmapId903 = 2131492903;

  public static final int mipmapId904 = 2131492904;

  public static final int mipmapId905 = 2131492905;

  public static final int mipmapId906 = 2131492906;

  public static final int mipmapId907 = 2131492907;

  public static final int mipmapId908 = 2131492908;

  public static final int mipmapId909 = 2131492909;

  public static final int mipmapId910 = 2131492910;

  public static final int mipmapId911 = 2131492911;

  public static final int mipmapId912 = 2131492912;

  public static final int mipmapId913 = 2131492913;

  public static final int mipmapId914 = 2131492914;

  public static final int mipmapId915 = 2131492915;

  public static final int mipmapId916 = 2131492916;

  public static final int mipmapId917 = 2131492917;

  public static final int mipmapId918 = 2131492918;

  public static final int mipmapId919 = 2131492919;

  public static final int mipmapId920 = 2131492920;

  public static final int mipmapId921 = 2131492921;

  public static final int mipmapId922 = 2131492922;

  public static final int mipmapId923 = 2131492923;

  public static final int mipmapId924 = 2131492924;

  public static final int mipmapId925 = 2131492925;

  public static final int mipmapId926 = 2131492926;

  public static final int mipmapId927 = 2131492927;

  public static final int mipmapId928 = 2131492928;

  public static final int mipmapId929 = 2131492929;

  /**
   * The value 2131492930 sits at offset 66, hex 0x7F0C0042. Order in the source is also order by
   * value, so a reader can binary-search the listing by number, and inserting a new constant out
   * of sequence would break that pattern for anyone relying on it.
   */
  public static final int mipmapId930 = 2131492930;

  public static final int mipmapId931 = 2131492931;

  public static final int mipmapId932 = 2131492932;

  public static final int mipmapId933 = 2131492933;

  public static final int mipmapId934 = 2131492934;

  public static final int mipmapId935 = 2131492935;

  public static final int mipmapId936 = 2131492936;

  public static final int mipmapId937 = 2131492937;

  public static final int mipmapId938 = 2131492938;

  public static final int mipmapId939 = 2131492939;

  public static final int mipmapId940 = 2131492940;

  public static final int mipmapId941 = 2131492941;

  public static final int mipmapId942 = 2131492942;

  public static final int mipmapId943 = 2131492943;

  public static final int mipmapId944 = 2131492944;

  public static final int mipmapId945 = 2131492945;

  public static final int mipmapId946 = 2131492946;

  public static final int mipmapId947 = 2131492947;

  public static final int mipmapId948 = 2131492948;

  public static final int mipmapId949 = 2131492949;

  public static final int mipmapId950 = 2131492950;

  public static final int mipmapId951 = 2131492951;

  public static final int mipmapId952 = 2131492952;

  public static final int mipmapId953 = 2131492953;

  public static final int mipmapId954 = 2131492954;

  public static final int mipmapId955 = 2131492955;

  public static final int mipmapId956 = 2131492956;

  public static final int mipmapId957 = 2131492957;

  public static final int mipmapId958 = 2131492958;

  public static final int mipmapId959 = 2131492959;

  /**
   * Offset 96 (2131492960 minus 2131492864), hex 0x7F0C0060, roughly a quarter of the way through
   * the 392 entries. The values are plain int literals with no expressions, so none depends on
   * another field and reordering lines would not change any number.
   */
  public static final int mipmapId960 = 2131492960;

  public static final int mipmapId961 = 2131492961;

  public static final int mipmapId962 = 2131492962;

  public static final int mipmapId963 = 2131492963;

  public static final int mipmapId964 = 2131492964;

  public static final int mipmapId965 = 2131492965;

  public static final int mipmapId966 = 2131492966;

  public static final int mipmapId967 = 2131492967;

  public static final int mipmapId968 = 2131492968;

  public static final int mipmapId969 = 2131492969;

  public static final int mipmapId970 = 2131492970;

  public static final int mipmapId971 = 2131492971;

  public static final int mipmapId972 = 2131492972;

  public static final int mipmapId973 = 2131492973;

  public static final int mipmapId974 = 2131492974;

  public static final int mipmapId975 = 2131492975;

  public static final int mipmapId976 = 2131492976;

  public static final int mipmapId977 = 2131492977;

  public static final int mipmapId978 = 2131492978;

  public static final int mipmapId979 = 2131492979;

  public static final int mipmapId980 = 2131492980;

  public static final int mipmapId981 = 2131492981;

  public static final int mipmapId982 = 2131492982;

  public static final int mipmapId983 = 2131492983;

  public static final int mipmapId984 = 2131492984;

  public static final int mipmapId985 = 2131492985;

  public static final int mipmapId986 = 2131492986;

  public static final int mipmapId987 = 2131492987;

  /**
   * The only field not named after its value: by position it would have been mipmapId988, and
   * 2131492988 is offset 124, hex 0x7F0C007C. Code that builds names from numbers, or numbers from
   * names, must treat this field as a special case, since no mipmapId988 exists to match it.
   */
  public static final int icon_logo = 2131492988;

  /**
   * The numeric pattern continues unbroken after icon_logo: 2131492989 is exactly one more than
   * the previous value, offset 125. Only the name breaks the pattern, not the numbering.
   */
  public static final int mipmapId989 = 2131492989;

  public static final int mipmapId990 = 2131492990;

  public static final int mipmapId991 = 2131492991;

  public static final int mipmapId992 = 2131492992;

  public static final int mipmapId993 = 2131492993;

  public static final int mipmapId994 = 2131492994;

  public static final int mipmapId995 = 2131492995;

  public static final int mipmapId996 = 2131492996;

  public static final int mipmapId997 = 2131492997;

  public static final int mipmapId998 = 2131492998;

  /**
   * Last field before the suffix wraps: 2131492999 gives mipmapId999, offset 135. The next value,
   * 2131493000, ends in 000, so its name becomes mipmapId000 even though it is larger.
   */
  public static final int mipmapId999 = 2131492999;

  /**
   * Here the three-digit name suffix starts again at 000, so from this field on, names no longer
   * sort the same way as values: mipmapId000 (2131493000, offset 136, hex 0x7F0C0088) is greater
   * than mipmapId999. The suffixes 000 through 255 appear only in this later run, so no name
   * repeats.
   */
  public static final int mipmapId000 = 2131493000;

  public static final int mipmapId001 = 2131493001;

  public static final int mipmapId002 = 2131493002;

  public static final int mipmapId003 = 2131493003;

  public static final int mipmapId004 = 2131493004;

  public static final int mipmapId005 = 2131493005;

  public static final int mipmapId006 = 2131493006;

  public static final int mipmapId007 = 2131493007;

  public static final int mipmapId008 = 2131493008;

  public static final int mipmapId009 = 2131493009;

  public static final int mipmapId010 = 2131493010;

  public static final int mipmapId011 = 2131493011;

  public static final int mipmapId012 = 2131493012;

  public static final int mipmapId013 = 2131493013;

  public static final int mipmapId014 = 2131493014;

  public static final int mipmapId015 = 2131493015;

  public static final int mipmapId016 = 2131493016;

  public static final int mipmapId017 = 2131493017;

  public static final int mipmapId018 = 2131493018;

  public static final int mipmapId019 = 2131493019;

  public static final int mipmapId020 = 2131493020;

  public static final int mipmapId021 = 2131493021;

  public static final int mipmapId022 = 2131493022;

  public static final int mipmapId023 = 2131493023;

  public static final int mipmapId024 = 2131493024;

  public static final int mipmapId025 = 2131493025;

  public static final int mipmapId026 = 2131493026;

  public static final int mipmapId027 = 2131493027;

  public static final int mipmapId028 = 2131493028;

  public static final int mipmapId029 = 2131493029;

  public static final int mipmapId030 = 2131493030;

  public static final int mipmapId031 = 2131493031;

  public static final int mipmapId032 = 2131493032;

  public static final int mipmapId033 = 2131493033;

  public static final int mipmapId034 = 2131493034;

  public static final int mipmapId035 = 2131493035;

  public static final int mipmapId036 = 2131493036;

  public static final int mipmapId037 = 2131493037;

  public static final int mipmapId038 = 2131493038;

  public static final int mipmapId039 = 2131493039;

  public static final int mipmapId040 = 2131493040;

  public static final int mipmapId041 = 2131493041;

  public static final int mipmapId042 = 2131493042;

  public static final int mipmapId043 = 2131493043;

  public static final int mipmapId044 = 2131493044;

  public static final int mipmapId045 = 2131493045;

  public static final int mipmapId046 = 2131493046;

  public static final int mipmapId047 = 2131493047;

  public static final int mipmapId048 = 2131493048;

  public static final int mipmapId049 = 2131493049;

  public static final int mipmapId050 = 2131493050;

  public static final int mipmapId051 = 2131493051;

  public static final int mipmapId052 = 2131493052;

  public static final int mipmapId053 = 2131493053;

  public static final int mipmapId054 = 2131493054;

  /**
   * Offset 191 (2131493055 minus 2131492864), hex 0x7F0C00BF. For names after the wrap, the offset
   * is the suffix plus 136; here 55 plus 136 gives 191, matching the direct subtraction.
   */
  public static final int mipmapId055 = 2131493055;

  public static final int mipmapId056 = 2131493056;

  public static final int mipmapId057 = 2131493057;

  public static final int mipmapId058 = 2131493058;

  public static final int mipmapId059 = 2131493059;

  public static final int mipmapId060 = 2131493060;

  public static final int mipmapId061 = 2131493061;

  public static final int mipmapId062 = 2131493062;

  public static final int mipmapId063 = 2131493063;

  public static final int mipmapId064 = 2131493064;

  public static final int mipmapId065 = 2131493065;

  public static final int mipmapId066 = 2131493066;

  public static final int mipmapId067 = 2131493067;

  public static final int mipmapId068 = 2131493068;

  public static final int mipmapId069 = 2131493069;

  public static final int mipmapId070 = 2131493070;

  public static final int mipmapId071 = 2131493071;

  public static final int mipmapId072 = 2131493072;

  public static final int mipmapId073 = 2131493073;

  public static final int mipmapId074 = 2131493074;

  public static final int mipmapId075 = 2131493075;

  public static final int mipmapId076 = 2131493076;

  public static final int mipmapId077 = 2131493077;

  public static final int mipmapId078 = 2131493078;

  public static final int mipmapId079 = 2131493079;

  public static final int mipmapId080 = 2131493080;

  public static final int mipmapId081 = 2131493081;

  public static final int mipmapId082 = 2131493082;

  public static final int mipmapId083 = 2131493083;

  public static final int mipmapId084 = 2131493084;

  public static final int mipmapId085 = 2131493085;

  public static final int mipmapId086 = 2131493086;

  public static final int mipmapId087 = 2131493087;

  public static final int mipmapId088 = 2131493088;

  public static final int mipmapId089 = 2131493089;

  public static final int mipmapId090 = 2131493090;

  public static final int mipmapId091 = 2131493091;

  public static final int mipmapId092 = 2131493092;

  public static final int mipmapId093 = 2131493093;

  public static final int mipmapId094 = 2131493094;

  public static final int mipmapId095 = 2131493095;

  public static final int mipmapId096 = 2131493096;

  public static final int mipmapId097 = 2131493097;

  public static final int mipmapId098 = 2131493098;

  public static final int mipmapId099 = 2131493099;

  public static final int mipmapId100 = 2131493100;

  public static final int mipmapId101 = 2131493101;

  public static final int mipmapId102 = 2131493102;

  public static final int mipmapId103 = 2131493103;

  public static final int mipmapId104 = 2131493104;

  public static final int mipmapId105 = 2131493105;

  public static final int mipmapId106 = 2131493106;

  public static final int mipmapId107 = 2131493107;

  public static final int mipmapId108 = 2131493108;

  public static final int mipmapId109 = 2131493109;

  public static final int mipmapId110 = 2131493110;

  public static final int mipmapId111 = 2131493111;

  public static final int mipmapId112 = 2131493112;

  public static final int mipmapId113 = 2131493113;

  public static final int mipmapId114 = 2131493114;

  public static final int mipmapId115 = 2131493115;

  public static final int mipmapId116 = 2131493116;

  public static final int mipmapId117 = 2131493117;

  public static final int mipmapId118 = 2131493118;

  public static final int mipmapId119 = 2131493119;

  /**
   * Worked example of the post-wrap rule: suffix 120 plus 136 gives offset 256, and 2131492864
   * plus 256 is 2131493120, hex 0x7F0C0100, the first value whose low 16 bits need more than one
   * byte.
   */
  public static final int mipmapId120 = 2131493120;

  public static final int mipmapId121 = 2131493121;

  public static final int mipmapId122 = 2131493122;

  public static final int mipmapId123 = 2131493123;

  public static final int mipmapId124 = 2131493124;

  public static final int mipmapId125 = 2131493125;

  public static final int mipmapId126 = 2131493126;

  public static final int mipmapId127 = 2131493127;

  public static final int mipmapId128 = 2131493128;

  public static final int mipmapId129 = 2131493129;

  public static final int mipmapId130 = 2131493130;

  public static final int mipmapId131 = 2131493131;

  public static final int mipmapId132 = 2131493132;

  public static final int mipmapId133 = 2131493133;

  public static final int mipmapId134 = 2131493134;

  public static final int mipmapId135 = 2131493135;

  public static final int mipmapId136 = 2131493136;

  public static final int mipmapId137 = 2131493137;

  public static final int mipmapId138 = 2131493138;

  public static final int mipmapId139 = 2131493139;

  public static final int mipmapId140 = 2131493140;

  public static final int mipmapId141 = 2131493141;

  public static final int mipmapId142 = 2131493142;

  public static final int mipmapId143 = 2131493143;

  public static final int mipmapId144 = 2131493144;

  public static final int mipmapId145 = 2131493145;

  public static final int mipmapId146 = 2131493146;

  public static final int mipmapId147 = 2131493147;

  public static final int mipmapId148 = 2131493148;

  public static final int mipmapId149 = 2131493149;

  public static final int mipmapId150 = 2131493150;

  public static final int mipmapId151 = 2131493151;

  public static final int mipmapId152 = 2131493152;

  public static final int mipmapId153 = 2131493153;

  public static final int mipmapId154 = 2131493154;

  public static final int mipmapId155 = 2131493155;

  public static final int mipmapId156 = 2131493156;

  public static final int mipmapId157 = 2131493157;

  public static final int mipmapId158 = 2131493158;

  public static final int mipmapId159 = 2131493159;

  public static final int mipmapId160 = 2131493160;

  public static final int mipmapId161 = 2131493161;

  public static final int mipmapId162 = 2131493162;

  public static final int mipmapId163 = 2131493163;

  public static final int mipmapId164 = 2131493164;

  public static final int mipmapId165 = 2131493165;

  public static final int mipmapId166 = 2131493166;

  public static final int mipmapId167 = 2131493167;

  public static final int mipmapId168 = 2131493168;

  public static final int mipmapId169 = 2131493169;

  public static final int mipmapId170 = 2131493170;

  public static final int mipmapId171 = 2131493171;

  public static final int mipmapId172 = 2131493172;

  public static final int mipmapId173 = 2131493173;

  public static final int mipmapId174 = 2131493174;

  public static final int mipmapId175 = 2131493175;

  public static final int mipmapId176 = 2131493176;

  public static final int mipmapId177 = 2131493177;

  public static final int mipmapId178 = 2131493178;

  public static final int mipmapId179 = 2131493179;

  public static final int mipmapId180 = 2131493180;

  public static final int mipmapId181 = 2131493181;

  public static final int mipmapId182 = 2131493182;

  public static final int mipmapId183 = 2131493183;

  public static final int mipmapId184 = 2131493184;

  public static final int mipmapId185 = 2131493185;

  public static final int mipmapId186 = 2131493186;

  public static final int mipmapId187 = 2131493187;

  public static final int mipmapId188 = 2131493188;

  public static final int mipmapId189 = 2131493189;

  public static final int mipmapId190 = 2131493190;

  public static final int mipmapId191 = 2131493191;

  public static final int mipmapId192 = 2131493192;

  /**
   * Offset 329 (suffix 193 plus 136), value 2131493193, hex 0x7F0C0149. All values stay positive,
   * since the sign bit of 0x7F0C0149 is clear, so comparisons and arithmetic on them need no
   * unsigned handling.
   */
  public static final int mipmapId193 = 2131493193;

  public static final int mipmapId194 = 2131493194;

  public static final int mipmapId195 = 2131493195;

  public static final int mipmapId196 = 2131493196;

  public static final int mipmapId197 = 2131493197;

  public static final int mipmapId198 = 2131493198;

  public static final int mipmapId199 = 2131493199;

  public static final int mipmapId200 = 2131493200;

  public static final int mipmapId201 = 2131493201;

  public static final int mipmapId202 = 2131493202;

  public static final int mipmapId203 = 2131493203;

  public static final int mipmapId204 = 2131493204;

  public static final int mipmapId205 = 2131493205;

  public static final int mipmapId206 = 2131493206;

  public static final int mipmapId207 = 2131493207;

  public static final int mipmapId208 = 2131493208;

  public static final int mipmapId209 = 2131493209;

  public static final int mipmapId210 = 2131493210;

  public static final int mipmapId211 = 2131493211;

  public static final int mipmapId212 = 2131493212;

  public static final int mipmapId213 = 2131493213;

  public static final int mipmapId214 = 2131493214;

  public static final int mipmapId215 = 2131493215;

  public static final int mipmapId216 = 2131493216;

  public static final int mipmapId217 = 2131493217;

  public static final int mipmapId218 = 2131493218;

  public static final int mipmapId219 = 2131493219;

  public static final int mipmapId220 = 2131493220;

  public static final int mipmapId221 = 2131493221;

  public static final int mipmapId222 = 2131493222;

  public static final int mipmapId223 = 2131493223;

  public static final int mipmapId224 = 2131493224;

  public static final int mipmapId225 = 2131493225;

  public static final int mipmapId226 = 2131493226;

  public static final int mipmapId227 = 2131493227;

  public static final int mipmapId228 = 2131493228;

  public static final int mipmapId229 = 2131493229;

  public static final int mipmapId230 = 2131493230;

  public static final int mipmapId231 = 2131493231;

  public static final int mipmapId232 = 2131493232;

  public static final int mipmapId233 = 2131493233;

  public static final int mipmapId234 = 2131493234;

  public static final int mipmapId235 = 2131493235;

  public static final int mipmapId236 = 2131493236;

  public static final int mipmapId237 = 2131493237;

  public static final int mipmapId238 = 2131493238;

  public static final int mipmapId239 = 2131493239;

  public static final int mipmapId240 = 2131493240;

  public static final int mipmapId241 = 2131493241;

  public static final int mipmapId242 = 2131493242;

  public static final int mipmapId243 = 2131493243;

  public static final int mipmapId244 = 2131493244;

  public static final int mipmapId245 = 2131493245;

  public static final int mipmapId246 = 2131493246;

  public static final int mipmapId247 = 2131493247;

  public static final int mipmapId248 = 2131493248;

  public static final int mipmapId249 = 2131493249;

  public static final int mipmapId250 = 2131493250;

  public static final int mipmapId251 = 2131493251;

  public static final int mipmapId252 = 2131493252;

  public static final int mipmapId253 = 2131493253;

  /**
   * Second to last, 2131493254, offset 390. The spacing of exactly one between neighbours holds
   * across the whole class, checked from 2131492864 to here.
   */
  public static final int mipmapId254 = 2131493254;

  /**
   * Highest value, 2131493255, offset 391, hex 0x7F0C0187; that gives 392 constants in all,
   * counting both ends. It is 15990392 below Integer.MAX_VALUE (2147483647), so further fields
   * could continue the run by one each without overflowing int.
   */
  public static final int mipmapId255 = 2131493255;
}
