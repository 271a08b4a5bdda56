// Stand-in for the awcn network library inside the Alibaba push SDK (not served by Maven Central): session events.
package anet.channel.entity;

public enum EventType { DATA_TIMEOUT }
