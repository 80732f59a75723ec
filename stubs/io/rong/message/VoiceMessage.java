// Stand-in for the RongCloud IM SDK (not served by any registry): a voice message. The app only
// tests for this type (it never creates one), so it carries no fields of its own.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
