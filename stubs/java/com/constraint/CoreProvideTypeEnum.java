// Stand-in for the speech-scoring SDK's option enum com.constraint.CoreProvideTypeEnum (the SDK is not available).
package com.constraint;

public enum CoreProvideTypeEnum { CLOUD, NATIVE, AUTO }
