package oracle.iam.reconciliation.vo;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/** A JAXB context over each reconciliation binding package writes and reads its document. */
public class ReconConfigBindingTest {

	private static Object roundTrip(String pkg, Object root) throws Exception {
		JAXBContext ctx = JAXBContext.newInstance(pkg);
		StringWriter xml = new StringWriter();
		ctx.createMarshaller().marshal(root, xml);
		return ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}

	@Test
	public void bothPackagesReadAndWrite() throws Exception {
		assertEquals(oracle.iam.reconciliation.profileconfig.vo.ReconConfig.class, roundTrip("oracle.iam.reconciliation.profileconfig.vo",
				new oracle.iam.reconciliation.profileconfig.vo.ObjectFactory().createReconConfig()).getClass());
		assertEquals(oracle.iam.reconciliation.reconconfig.vo.Reconconnectorconfig.class, roundTrip("oracle.iam.reconciliation.reconconfig.vo",
				new oracle.iam.reconciliation.reconconfig.vo.ObjectFactory().createReconconnectorconfig()).getClass());
	}
}
