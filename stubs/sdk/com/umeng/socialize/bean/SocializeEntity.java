// Stand-in for the Umeng social SDK's share entity, handed to a share's listener: a plain replacement written from
// this app's callers (no network).
package com.umeng.socialize.bean;

/**
 * Has no members here, unlike the SDK's entity.
 */
public class SocializeEntity {
}
