package com.belleria.models.Reponses;

import java.io.Serializable;

/**
 * Reply of the ports call; nothing reads its contents.
 */
public class PortsResponse implements Serializable {


}
