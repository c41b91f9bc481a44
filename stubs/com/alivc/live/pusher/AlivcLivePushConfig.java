// Stand-in for the Aliyun live pusher SDK (not served by a registry; a recorder is not rebuilt):
// the push settings.
package com.alivc.live.pusher;

/**
 * Has no settings, unlike the real push config.
 */
public class AlivcLivePushConfig {
}
