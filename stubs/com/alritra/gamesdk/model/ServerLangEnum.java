/* Stand-in for the maker's game SDK (not served): the game server's languages. */
package com.alritra.gamesdk.model;

public enum ServerLangEnum {
    RU, AR, ZH_CN, ZH_TW, EN_US, JA_JP, KO_KR, VI_VN, TL_PH, NL_NL, FR_FR, DE_DE, IT_IT, PT_PT, ES_ES,
    BN_BD, HR_HR, CS_CZ, DA_DK, EL_GR, HI_IN, HU_HU, IN_ID, MS_MY, FA_IR, PL_PL, RO_RO, SR_RS, SV_SE,
    TH_TH, TR_TR, FI_FI, KM_KH
}
