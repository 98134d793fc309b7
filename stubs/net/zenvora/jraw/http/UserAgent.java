// Stand-in for JRAW's UserAgent, written for this project: the project only declares a field of
// this type, so the class is empty.
package net.zenvora.jraw.http;

public class UserAgent {
}
