/*
 * Stand-in for Tencent Tinker's UpgradePatch, the patch-applying step; no patch is applied here.
 */
package com.tencent.tinker.lib.patch;

/**
 * Has no tryPatch, unlike Tinker's, which applies patches.
 */
public class UpgradePatch {
}
