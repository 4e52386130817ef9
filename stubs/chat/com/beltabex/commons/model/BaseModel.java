// Stand-in for the chat SDK's base of its JSON model classes (not available here): a plain serializable base.
package com.beltabex.commons.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
