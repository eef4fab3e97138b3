/*
 * Subclass of UnityPlayerNativeActivity with no members of its own.
 */
package com.zalvovan.monster;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
   
}
