/*
 * A Propose subtype that adds no members of its own.
 */
package universal;

public class ProposeNormal extends Propose
{
}
