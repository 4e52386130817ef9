// Stand-in for the chat SDK's base of its JSON model classes (not available here): a plain serializable base.
package com.applozic.mobicommons.json;

import java.io.Serializable;

public class JsonMarker implements Serializable {
}
