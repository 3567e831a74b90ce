/*
 * Integer codes for token kinds. Single-character punctuation tokens take the character's ASCII
 * code as their value. Multi-character and semantic kinds (literals, identifiers, object
 * references, function classes, keywords) sit in a block starting at 0x102, above any one-byte
 * character, so the two groups never collide. A few codes below 0x21 stand for states rather than
 * text.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLTokenTypes {
  /**
   * End of input is -1, below every other code, so it cannot be confused with Reserved at 0 or
   * with any character value.
   */
  public static final int DssXmlTokenTypeEndOfInput = -1;
  public static final int DssXmlTokenTypeReserved = 0x00000000;
  /**
   * Error, Unknown and Empty use 1 to 3, which lie below the first punctuation code, 0x21.
   */
  public static final int DssXmlTokenTypeError = 0x00000001;
  public static final int DssXmlTokenTypeUnknown = 0x00000002;
  public static final int DssXmlTokenTypeEmpty = 0x00000003;
  /**
   * Each punctuation value is the character's ASCII code: 0x21 is '!', 0x28 is '(' and 0x7e is
   * '~'. A one-character token's type can therefore be compared directly with the character read.
   * Letters, digits and both quote characters have no code here; double-quoted text has its own
   * kind, DoubleQString.
   */
  public static final int DssXmlTokenTypeExclamationPoint = 0x21;
  public static final int DssXmlTokenTypeNumberSign = 0x23;
  public static final int DssXmlTokenTypeDollar = 0x24;
  public static final int DssXmlTokenTypePercent = 0x25;
  public static final int DssXmlTokenTypeAmpersand = 0x26;
  public static final int DssXmlTokenTypeLeftParen = 0x28;
  public static final int DssXmlTokenTypeRightParen = 0x29;
  public static final int DssXmlTokenTypeAsterisk = 0x2a;
  public static final int DssXmlTokenTypePlusSign = 0x2b;
  public static final int DssXmlTokenTypeComma = 0x2c;
  public static final int DssXmlTokenTypeMinusSign = 0x2d;
  public static final int DssXmlTokenTypeDot = 0x2e;
  public static final int DssXmlTokenTypeFwdSlash = 0x2f;
  public static final int DssXmlTokenTypeColon = 0x3a;
  public static final int DssXmlTokenTypeSemicolon = 0x3b;
  public static final int DssXmlTokenTypeLeftAngleBracket = 0x3c;
  public static final int DssXmlTokenTypeEqualSign = 0x3d;
  public static final int DssXmlTokenTypeRightAngleBracket = 0x3e;
  public static final int DssXmlTokenTypeQuestionMark = 0x3f;
  public static final int DssXmlTokenTypeAtSign = 0x40;
  public static final int DssXmlTokenTypeLeftSquareBracket = 0x5b;
  public static final int DssXmlTokenTypeRightSquareBracket = 0x5d;
  public static final int DssXmlTokenTypeCaret = 0x5e;
  public static final int DssXmlTokenTypeUnderscore = 0x5f;
  public static final int DssXmlTokenTypeLeftAccolade = 0x7b;
  public static final int DssXmlTokenTypeVerticalBar = 0x7c;
  public static final int DssXmlTokenTypeRightAccolade = 0x7d;
  public static final int DssXmlTokenTypeTilda = 0x7e;
  /**
   * 0x102 is above 0xFF, the largest one-byte character code, which keeps these kinds apart from
   * the punctuation values. Reserved1 at 0x104 and Reserved2 at 0x120 hold places inside this run.
   */
  public static final int DssXmlTokenTypeLiteral = 0x102;
  public static final int DssXmlTokenTypeIdentifier = 0x103;
  public static final int DssXmlTokenTypeReserved1 = 0x104;
  public static final int DssXmlTokenTypeDoubleQString = 0x105;
  public static final int DssXmlTokenTypeInteger = 0x106;
  public static final int DssXmlTokenTypeFloat = 0x107;
  /**
   * Codes 0x108 through 0x114 are references to named objects, with the form references at 0x113
   * and 0x114.
   */
  public static final int DssXmlTokenTypeAttrRef = 0x108;
  public static final int DssXmlTokenTypeDimRef = 0x109;
  public static final int DssXmlTokenTypeMetricRef = 0x10a;
  public static final int DssXmlTokenTypeAggMetricRef = 0x10b;
  public static final int DssXmlTokenTypeFactRef = 0x10c;
  public static final int DssXmlTokenTypeReportRef = 0x10d;
  public static final int DssXmlTokenTypeFilterRef = 0x10e;
  public static final int DssXmlTokenTypeRoleRef = 0x10f;
  public static final int DssXmlTokenTypeTableRef = 0x110;
  public static final int DssXmlTokenTypePromptRef = 0x111;
  public static final int DssXmlTokenTypeColumnRef = 0x112;
  public static final int DssXmlTokenTypeAttrFormRef = 0x113;
  public static final int DssXmlTokenTypeDimFormRef = 0x114;
  /**
   * Codes 0x115 through 0x125 classify functions by their form: infix, prefix, aggregate,
   * comparison, boolean and set operators.
   */
  public static final int DssXmlTokenTypeSimpInfixFun1 = 0x115;
  public static final int DssXmlTokenTypeSimpInfixFun2 = 0x116;
  public static final int DssXmlTokenTypeSimpPrefixFun = 0x117;
  public static final int DssXmlTokenTypeAggFun = 0x118;
  public static final int DssXmlTokenTypeRelativeFun = 0x119;
  public static final int DssXmlTokenTypeCompareFun = 0x11a;
  public static final int DssXmlTokenTypeAndFun = 0x11b;
  public static final int DssXmlTokenTypeOrFun = 0x11c;
  public static final int DssXmlTokenTypeNotFun = 0x11d;
  public static final int DssXmlTokenTypeBoolPrefixFun = 0x11e;
  public static final int DssXmlTokenTypeIntersectFun = 0x11f;
  public static final int DssXmlTokenTypeReserved2 = 0x120;
  public static final int DssXmlTokenTypeInSetFun = 0x121;
  public static final int DssXmlTokenTypeBetweenFun = 0x122;
  public static final int DssXmlTokenTypeLikeFun = 0x123;
  public static final int DssXmlTokenTypeEnhCompareFun = 0x124;
  public static final int DssXmlTokenTypeEnhBetweenFun = 0x125;
  public static final int DssXmlTokenTypeArrowUp = 0x126;
  public static final int DssXmlTokenTypeArrowDown = 0x127;
  public static final int DssXmlTokenTypeArrowUpDown = 0x128;
  public static final int DssXmlTokenTypeAggFirstInFact = 0x129;
  public static final int DssXmlTokenTypeAggLastInFact = 0x12a;
  /**
   * Keyword tokens for true, false, break by, sort by and fact ID occupy 0x12b to 0x12f.
   */
  public static final int DssXmlTokenTypeKwdTrue = 0x12b;
  public static final int DssXmlTokenTypeKwdFalse = 0x12c;
  public static final int DssXmlTokenTypeKwdBreakBy = 0x12d;
  public static final int DssXmlTokenTypeKwdSortBy = 0x12e;
  public static final int DssXmlTokenTypeKwdFactID = 0x12f;
  public static final int DssXmlTokenTypeDateTime = 0x130;
  public static final int DssXmlTokenTypeCaseFun = 0x131;
  public static final int DssXmlTokenTypeFreeVariable = 0x132;
  public static final int DssXmlTokenTypeLongNumber = 0x133;
  public static final int DssXmlTokenTypeRWMetricRef = 0x134;
  public static final int DssXmlTokenTypeCSQLRef = 0x135;
  public static final int DssXmlTokenTypeConsolidationRef = 0x136;
  /**
   * These names start with DssTokenType rather than DssXmlTokenType. 0x137 is skipped before them,
   * and 0x140 and 0x142 are skipped within this stretch.
   */
  public static final int DssTokenTypeKwdCSIUpdate = 0x138;
  public static final int DssTokenTypeKwdCSISet = 0x139;
  public static final int DssTokenTypeKwdCSIInsert = 0x13a;
  public static final int DssTokenTypeKwdCSIDelete = 0x13b;
  public static final int DssTokenTypeKwdCSIWhere = 0x13c;
  public static final int DssTokenTypeKwdCSIInto = 0x13d;
  public static final int DssTokenTypeKwdCSIValues = 0x13e;
  public static final int DssTokenTypeKwdCSIFrom = 0x13f;
  public static final int DssTokenTypeCSIFieldUnit = 0x141;
  public static final int DssXmlTokenTypeElements = 0x143;
  public static final int DssXmlTokenTypeConsolidationElementRef = 0x144;
  /**
   * EndOfTypes at 0x154 lies above the last defined kind, 0x144, so it works as an upper bound.
   * Codes from 0x145 to 0x153 name nothing here.
   */
  public static final int DssXmlTokenTypeEndOfTypes = 0x154;
}
