package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class EventPolicies implements Serializable {
}
