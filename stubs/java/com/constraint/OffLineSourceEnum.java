// Stand-in for the speech-scoring SDK's option enum com.constraint.OffLineSourceEnum (the SDK is not available).
package com.constraint;

public enum OffLineSourceEnum { SOURCE_EN, SOURCE_CN, SOURCE_BOTH }
